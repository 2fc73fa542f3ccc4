/*
 * Callback that takes an adapter position and removes that entry from the autocomplete fragment's
 * recent-search adapter.
 */
package search.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.search.SearchAutocompleteFragment

class DeleteHistoryItemHandler(private val fragment: SearchAutocompleteFragment) :

    (Int) -> Unit {

    override fun invoke(p1: Int) {

        fragment.recentSearchAdapter.remove(p1)

        // Hide the recent searches list once its last entry is gone
        if (fragment.recentSearchAdapter.adapterItems.size == 0) {
            // Without a fragment view this returns early and leaves visibility unchanged.
            ViewUtils.setVisible(fragment.view?.findViewById<RecyclerView>(R.id.recentSearchesRecyclerView) ?: return, false)
        }
    }
}
