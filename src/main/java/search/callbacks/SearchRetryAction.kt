package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchFragment

/**
 * Zero-argument callback that calls resetSearch on the captured search fragment.
 */
class SearchRetryAction(private val fragment: SearchFragment): () -> Unit  {

    override fun invoke() {
        fragment.resetSearch()
    }
}
