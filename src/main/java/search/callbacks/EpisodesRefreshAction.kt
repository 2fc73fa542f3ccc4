package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchEpisodesFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callback that calls refresh on the captured episodes fragment.
 */
class EpisodesRefreshAction(private val fragment: SearchEpisodesFragment): () -> Unit  {

    override fun invoke() {
        fragment.refreshSearch()
    }
}
