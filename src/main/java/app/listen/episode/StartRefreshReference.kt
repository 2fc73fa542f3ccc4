/*
 * Starts a refresh by reloading the current podcast fragment's podcast, and does nothing when no
 * podcast fragment is current.
 */
package app.listen.episode

import com.rallabex.android.scenes.listen.podcast.PodcastFragment

internal class StartRefreshReference(
    private val fragment: PodcastEpisodesFragment
) : () -> Unit {

    override fun invoke() {
        PodcastFragment.currentFragment?.loadPodcast()
    }
}
