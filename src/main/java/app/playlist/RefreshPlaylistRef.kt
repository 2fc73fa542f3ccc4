package app.playlist

import com.rallabex.android.scenes.listen.playlist.PlaylistFragment

/** Retry of a failed page of the playlist's contents: loads it again. */
class RefreshPlaylistRef(private val fragment: PlaylistFragment) : () -> Unit {
    override fun invoke() {
        fragment.onPaginationReset()
    }
}
