package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callback that calls retry on the captured search fragment.
 */
class SearchRetryAction(private val fragment: SearchFragment): () -> Unit  {

    override fun invoke() {
        fragment.retry()
    }
}
