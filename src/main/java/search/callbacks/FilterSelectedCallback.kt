package search.callbacks

import app.library.Filter
import com.rallabex.android.scenes.listen.search.SearchProfilesFragment

/**
 * Forwards the selected position and Filter unchanged to the profiles fragment's onItemSelected.
 */
class FilterSelectedCallback(private val fragment: SearchProfilesFragment) : (Int, Filter) -> Unit {
    override fun invoke(p0: Int, p1: Filter) {
        fragment.onItemSelected(p0, p1)
    }
}
