/*
 * Registers the sheet's bottomSheetCallback on its dialog's behavior, if the dialog is a
 * BottomSheetDialog, then after 50 ms runs DelayedParentViewUpdater to capture the sheet's parent
 * view.
 */
package app.playlist.sheet

import com.google.android.material.bottomsheet.BottomSheetDialog
import app.feed.UiUtils

class BottomSheetCallbackInstaller(
    private val sheet: CreatePlaylistSheet
) : Function0<kotlin.Unit> {
    override fun invoke() {
        (sheet.dialog as? BottomSheetDialog)?.behavior?.addBottomSheetCallback(sheet.bottomSheetCallback)
        UiUtils.runDelayed(50L) {
            sheet.apply {
                DelayedParentViewUpdater(this).invoke()
            }
        }
    }
}
