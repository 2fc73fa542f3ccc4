package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callback that restarts the captured search fragment's search.
 */
class SearchRetryAction(private val fragment: SearchFragment): () -> Unit  {

    override fun invoke() {
        fragment.resetSearch()
    }
}
