package search.callbacks

import app.library.Filter
import com.rallabex.android.scenes.listen.search.SearchFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Forwards the selected position and Filter unchanged to the search fragment's onItemSelected.
 */
class SearchItemSelectedHandler(private val fragment: SearchFragment) :

    FunctionReferenceImpl(2, fragment, SearchFragment::class.java, "onItemSelected", "onItemSelected(ILcom/rallabex/android/domain/listen/Filter;)V", 0), (Int, Filter) -> Unit {

    override fun invoke(p0: Int, p1: Filter) {

        fragment.onItemSelected(p0, p1)
    }
}
