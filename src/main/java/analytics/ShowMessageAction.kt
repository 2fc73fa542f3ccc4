/*
 * Dismisses any open bottom sheet, then shows the title and message through
 * UiUtils.showQrCodeBottomSheet.
 */
package analytics

import app.feed.UiUtils
import app.playlist.sheet.BaseBottomSheet

class ShowMessageAction(private val title: String, private val message: String) : () -> Unit {
    override fun invoke() {
        BaseBottomSheet.current?.dismiss()
        UiUtils.showQrCodeBottomSheet(title, message)
    }
}
