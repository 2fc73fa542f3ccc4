/*
 * Returns the episode in the first row of the fragment's item adapter, reading that row as a
 * PlaylistEpisodeAdapter.
 */
package app.listen.episode

import app.actions.PlaylistEpisodeAdapter
import app.library.Episode
import com.rallabex.android.scenes.listen.episode.EpisodeFragment

internal class PlayingContextItemGetter(
    private val fragment: EpisodeFragment
) : () -> Episode {

    override fun invoke(): Episode {
        val adapter = fragment.itemPlayingContextEpisodeAdapter
        // first() throws on an empty adapter, and the cast throws if the first item is some other
        // type.
        val playlistAdapter = adapter.adapterItems.first() as PlaylistEpisodeAdapter
        return playlistAdapter.episode
    }
}
