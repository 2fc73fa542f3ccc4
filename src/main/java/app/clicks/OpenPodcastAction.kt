/*
 * Click action that opens the podcast of the holder's current episode through MainActivity,
 * identified by that podcast's id.
 */
package app.clicks

import com.rallabex.android.scenes.tabpages.MainActivity

class OpenPodcastAction(val holder: EpisodeControlHeaderItem.EpisodeControlHeaderHolder) : () -> Unit {
    override fun invoke() {
        MainActivity.openPodcast(holder.episode.podcast.id)
    }
}
