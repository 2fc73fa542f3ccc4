/*
 * Callback that replaces the autocomplete fragment's suggestions with the given categories. A null
 * list or null Int does nothing, and any non-null Int, zero included, proceeds.
 */
package search.callbacks

import app.search.SuggestionAdapter
import app.library.CategoryItem
import com.rallabex.android.scenes.listen.search.SearchAutocompleteFragment

class SearchSuggestionHandler(private val inputFragment: SearchAutocompleteFragment) :

    (Int?, List<CategoryItem>?) -> Unit {

    override fun invoke(p1: Int?, p2: List<CategoryItem>?) {

        val list = p2 ?: return

        if (p1 == null) return

        inputFragment.suggestionAdapter.setNewList(list.map { SuggestionAdapter(it) })
    }
}
