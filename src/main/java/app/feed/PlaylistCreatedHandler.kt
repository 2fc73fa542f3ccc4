package app.feed

import app.library.PlaylistItem
import app.navigation.AppNavigator

/** Reply to the create-playlist request: onCreate gets the new playlist's link path ("/playlists/{id}"). */
class PlaylistCreatedHandler(private val onCreate: (String) -> Unit) : (PlaylistItem?) -> Unit {
    override fun invoke(playlist: PlaylistItem?) {
        if (playlist == null) AppNavigator.showError() else onCreate("/playlists/${playlist.id}")
    }
}
