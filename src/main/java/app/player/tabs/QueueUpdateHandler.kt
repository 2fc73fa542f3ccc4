package app.player.tabs

import com.rallabex.android.scenes.tabpages.MainActivity
import app.library.Episode
import app.model.enums.ScreenRoute

// Plays the first episode of a non-empty list in the mini player.
class QueueUpdateHandler(
    private val activity: MainActivity
) : (Int?, List<Episode>?) -> Unit {

    override fun invoke(index: Int?, episodes: List<Episode>?) {
        // Null or empty lists do nothing; otherwise the first episode plays with its own playlist.
        if (episodes != null && episodes.isNotEmpty()) {
            val episode = episodes.first()
            activity.playEpisode(episode, ScreenRoute.MINI_PLAYER, episode.playlist, false)
        }
    }
}
