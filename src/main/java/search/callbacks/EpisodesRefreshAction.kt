package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchEpisodesFragment

/**
 * Zero-argument callback that reloads the captured episodes fragment from the first page.
 */
class EpisodesRefreshAction(private val fragment: SearchEpisodesFragment): () -> Unit  {

    override fun invoke() {
        fragment.getQuery().reset()
        fragment.onPaginationReset()
    }
}
