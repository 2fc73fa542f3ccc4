package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchPlaylistsFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This does not call the fragment's refresh. It resets searchParams first and then resets
 * pagination.
 */
class PlaylistsRefreshAction(private val fragment: SearchPlaylistsFragment): () -> Unit  {

    override fun invoke() {

        fragment.searchParams.reset()

        fragment.onPaginationReset()
    }
}
