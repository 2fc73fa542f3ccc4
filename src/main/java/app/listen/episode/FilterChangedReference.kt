/*
 * Forwards a chosen episode filter to the current podcast fragment. The held episodes fragment is
 * not used.
 */
package app.listen.episode

import app.model.enums.EpisodeFilter as FilterType
import com.rallabex.android.scenes.listen.podcast.PodcastFragment

internal class FilterChangedReference(
    private val fragment: PodcastEpisodesFragment
) : (FilterType) -> Unit {

    override fun invoke(filter: FilterType) {
        // Nothing happens when no podcast fragment is current.
        PodcastFragment.currentFragment?.episodeFilter = filter
    }
}
