package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchPlaylistsFragment

/**
 * This does not call the fragment's refresh. It resets the query first and then resets
 * pagination.
 */
class PlaylistsRefreshAction(private val fragment: SearchPlaylistsFragment): () -> Unit  {

    override fun invoke() {

        fragment.getQuery().reset()

        fragment.onPaginationReset()
    }
}
