/*
 * Callback that hands its Int and Filter arguments unchanged to the episodes fragment's
 * onItemSelected.
 */
package search.callbacks

import app.library.Filter
import com.rallabex.android.scenes.listen.search.SearchEpisodesFragment

class EpisodesItemSelectedHandler(private val fragment: SearchEpisodesFragment) :

    (Int, Filter) -> Unit {

    override fun invoke(p0: Int, p1: Filter) {

        fragment.onItemSelected(p0, p1)
    }
}
