package app.playlist

import android.view.View
import app.feed.UiUtils
import com.rallabex.android.scenes.listen.playlist.PlaylistFragment

/** Playlist header buttons: kind 0 opens the playlist's menu, kind 1 toggles its like. */
class PlaylistButtonListener(private val fragment: PlaylistFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            UiUtils.showBottomSheet(fragment.getMenuItems(), "PlaylistDetail")
        } else {
            fragment.toggleLike()
        }
    }
}
