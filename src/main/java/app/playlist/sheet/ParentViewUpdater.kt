/*
 * Re-reads the sheet root's parent into bottomSheetView, null unless it is a View, then recomputes
 * the sheet's padding.
 */
package app.playlist.sheet

import android.view.View

class ParentViewUpdater(
    private val sheet: CreatePlaylistSheet
) : Function0<kotlin.Unit> {
    override fun invoke() {
        val parent = sheet.view?.parent
        sheet.bottomSheetView = if (parent is View) parent else null
        sheet.updatePadding()
    }
}
