package app.playlist

import com.rallabex.android.scenes.listen.playlist.PlaylistFragment

/** Redraws the playlist's info line once its like state has changed. */
class LikeCallback(private val fragment: PlaylistFragment) : () -> Unit {
    override fun invoke() {
        fragment.updatePlaylistInfo()
    }
}
