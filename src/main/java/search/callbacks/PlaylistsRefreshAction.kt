package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchPlaylistsFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This does not call the fragment's refresh. It cancels searchParams first and then resets
 * pagination.
 */
class PlaylistsRefreshAction(private val fragment: SearchPlaylistsFragment): FunctionReferenceImpl(0, fragment, SearchPlaylistsFragment::class.java, "refresh", "refresh()V", 0), () -> Unit  {

    override fun invoke() {

        fragment.searchParams.cancel()

        fragment.onPaginationReset()
    }
}
