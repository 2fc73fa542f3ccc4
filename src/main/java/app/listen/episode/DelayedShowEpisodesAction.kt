/*
 * Deferred action that gives the fragment a loaded episode list and playing position, then reloads
 * the offline episode.
 */
package app.listen.episode

import app.library.Episode
import com.rallabex.android.scenes.listen.episode.EpisodeFragment

internal class DelayedShowEpisodesAction(
    private val fragment: EpisodeFragment,
    private val currentEpisodes: List<Episode>,
    private val episodePosition: Int
) : () -> Unit {

    /**
     * HandleItemsFunction schedules this 100 ms later when the sliding panel is not expanded.
     */
    override fun invoke() {
        fragment.setPlayingContextEpisodes(currentEpisodes, episodePosition)
        fragment.reloadOfflineEpisode()
    }
}
