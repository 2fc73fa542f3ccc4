/*
 * Wraps a PodcastFragment so that invoking it reloads its podcast.
 */
package podcast

import com.rallabex.android.scenes.listen.podcast.PodcastFragment

class FragmentRefreshAction(val fragment: PodcastFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadPodcast()
    }
}
