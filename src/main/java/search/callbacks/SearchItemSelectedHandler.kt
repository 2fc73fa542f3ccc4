/*
 * Callback that hands its Int and Filter arguments unchanged to the search fragment's
 * onItemSelected.
 */
package search.callbacks

import app.library.Filter
import com.rallabex.android.scenes.listen.search.SearchFragment

class SearchItemSelectedHandler(private val fragment: SearchFragment) :

    (Int, Filter) -> Unit {

    override fun invoke(p0: Int, p1: Filter) {

        fragment.onItemSelected(p0, p1)
    }
}
