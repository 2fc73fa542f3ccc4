/*
 * Sets the sheet's bottomSheetView to its root view's parent, or null if that parent is not a
 * View, then runs ParentViewUpdater after 500 ms.
 */
package app.playlist.sheet

import android.view.View
import app.feed.UiUtils

class DelayedParentViewUpdater(
    private val sheet: CreatePlaylistSheet
) : Function0<kotlin.Unit> {
    override fun invoke() {
        val parent = sheet.view?.parent
        sheet.bottomSheetView = if (parent is View) parent else null
        UiUtils.runDelayed(500L) {
            sheet.apply {
                ParentViewUpdater(this).invoke()
            }
        }
    }
}
