package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchPodcastsFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callback that calls refresh on the captured podcasts fragment.
 */
class PodcastsRefreshAction(private val fragment: SearchPodcastsFragment): () -> Unit  {

    override fun invoke() {
        fragment.refreshSearch()
    }
}
