/*
 * Takes an updated episode and, when its id matches the fragment's current episode, swaps it in
 * and refreshes the artwork.
 */
package app.listen.episode

import app.library.Episode
import com.rallabex.android.scenes.listen.episode.EpisodeFragment

internal class EpisodeItemUpdateHandler(
    private val fragment: EpisodeFragment
) : (Episode?) -> Unit {

    override fun invoke(t: Episode?) {
        if (t != null && fragment.currentEpisode.id == t.id) {
            // The incoming episode's playlist is replaced with the current one, so the playing
            // context is kept.
            t.playlist = fragment.currentEpisode.playlist
            fragment.currentEpisode = t
            fragment.updateEpisodeImage(t)
        }
    }
}
