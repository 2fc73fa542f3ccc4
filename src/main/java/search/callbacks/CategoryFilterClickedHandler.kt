package search.callbacks

import app.feed.UiUtils

/**
 * Tapping a search screen's category filter opens the categories sheet.
 */
object CategoryFilterClickedHandler : () -> Unit {
    override fun invoke() {
        UiUtils.showCategoriesBottomSheet()
    }
}
