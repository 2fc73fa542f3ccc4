/*
 * Callback that does nothing if an argument is null or the fragment has no view. Otherwise it
 * shows the recent searches list for a nonzero Int, then stores the list and rebuilds the adapter
 * with deletable rows.
 */
package search.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.search.SuggestionAdapter
import app.ui.ViewUtils
import com.rallabex.android.R
import app.library.CategoryItem
import com.rallabex.android.scenes.listen.search.SearchAutocompleteFragment

class RecentSearchesHandler(private val fragment: SearchAutocompleteFragment) :

    (Int?, List<CategoryItem>?) -> Unit {

    override fun invoke(p1: Int?, p2: List<CategoryItem>?) {

        val list = p2 ?: return

        val integer = p1 ?: return

        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.recentSearchesRecyclerView) ?: return

        // Visibility follows the Int, not the list size: 0 hides the list and keeps the old
        // adapter rows.
        ViewUtils.setVisible(recyclerView, integer != 0)

        if (integer != 0) {

            fragment.recentSearches = list

            fragment.recentSearchAdapter.set(list.map { SuggestionAdapter(it, DeleteHistoryItemHandler(fragment)) })

            fragment.fastRecentSearchAdapter.notifyAdapterDataSetChanged()
        }
    }
}
