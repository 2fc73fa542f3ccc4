/*
 * Wraps the fragment's up-next retrieval as a no-argument callback that can be stored.
 */
package app.listen.episode

import com.rallabex.android.scenes.listen.episode.EpisodeFragment

internal class RetrieveUpNextReference(
    private val fragment: EpisodeFragment
) : () -> Unit {

    override fun invoke() {
        fragment.retrieveUpNextEpisodes()
    }
}
