/*
 * Finds the fragment's current episode in the list by id and gives -1 when it is absent.
 * HandleItemsFunction discards negative results.
 */
package app.listen.episode

import app.library.Episode
import com.rallabex.android.scenes.listen.episode.EpisodeFragment

internal class PlayingEpisodeIndexFunction(
    private val items: List<Episode>,
    private val fragment: EpisodeFragment
) : () -> Int {

    override fun invoke(): Int {
        return items.indexOfFirst {
            it.id == fragment.currentEpisode.id
        }
    }
}
