/*
 * Callback that takes a count and a shortcut list. It shows or hides the fragment's shortcut
 * container and refills the shortcut adapter with one SuggestionAdapter per shortcut.
 */
package app.tabs.callbacks

import androidx.constraintlayout.widget.ConstraintLayout
import app.library.CategoryItem
import app.search.SuggestionAdapter
import app.ui.ViewUtils
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.fragments.ExploreFragment

class ExploreShortcutsHandler(private val fragment: ExploreFragment) : Function2<Int?, List<CategoryItem>?, Unit> {
    override fun invoke(uncompressedTotalBytes: Int?, shortcuts: List<CategoryItem>?) {
        // A null list leaves both the visibility and the adapter unchanged.
        if (shortcuts != null) {
            // Without a fragment view the visibility step is skipped, but the adapter is still
            // filled.
            fragment.view?.findViewById<ConstraintLayout>(R.id.shortcutContainer)?.let { container ->
                ViewUtils.setVisible(
                    container,
                    uncompressedTotalBytes == null || uncompressedTotalBytes != 0
                )
            }
            // The container is hidden only when the count is exactly 0: a count of 0 hides it,
            // while null or 5 show it.
            fragment.itemShortcutAdapter.set(
                shortcuts.map { shortcut ->
                    SuggestionAdapter(shortcut)
                }
            )
        }
    }
}
