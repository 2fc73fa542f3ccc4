package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchPodcastsFragment

/**
 * Zero-argument callback that calls refreshSearch on the captured podcasts fragment.
 */
class PodcastsRefreshAction(private val fragment: SearchPodcastsFragment): () -> Unit  {

    override fun invoke() {
        fragment.refreshSearch()
    }
}
