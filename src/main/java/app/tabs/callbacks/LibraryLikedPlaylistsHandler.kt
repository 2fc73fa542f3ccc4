/*
 * Callback that handles a page of playlist results for the library fragment. It stops the
 * swipe-refresh spinner, clears the item adapter, and records the total in the fragment's
 * created-playlists state. It then adds the playlists to the playlist adapter when there are any.
 */
package app.tabs.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.library.PlaylistItem
import app.playlist.items.SmallPlaylistItem
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.fragments.LibraryFragment

class LibraryLikedPlaylistsHandler(private val libraryFragment: LibraryFragment) : Function2<Int?, List<PlaylistItem>?, Unit> {
    override fun invoke(uncompressedTotalBytes: Int?, playlistItems: List<PlaylistItem>?) {
        libraryFragment.showLoading(true)
        libraryFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        // The clear happens on every call, before the count is checked, so a count of zero leaves
        // this adapter empty.
        libraryFragment.getItemAdapter().clear()
        // The total is marked as known and loading is set to finished even when the count is null.
        libraryFragment.createdPlaylistsState.let { query ->
            query.total = uncompressedTotalBytes
            query.hasTotal = true
            query.loading = false
        }
        // Items are added only when the count is non-null and non-zero and the list is non-null;
        // for example, a count of 0 with ten items adds nothing.
        if (uncompressedTotalBytes != null && uncompressedTotalBytes.toInt() != 0 && playlistItems != null) {
            libraryFragment.playlistAdapter.add(
                playlistItems.map { playlistItem ->
                    SmallPlaylistItem(playlistItem)
                }
            )
            libraryFragment.fastAdapter.notifyDataSetChanged()
        }
    }
}
