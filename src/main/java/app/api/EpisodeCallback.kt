/*
 * Passes the callback a podcast parsed from the reply JSON, or null when no reply arrived.
 */
package app.api

import app.feed.parsePodcast
import app.library.PodcastItem
import org.json.JSONObject

internal class EpisodeCallback(private val callback: (PodcastItem?) -> Unit) : Function1<JSONObject?, Unit> {
    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback.invoke(null)
        } else {
            callback.invoke(json.parsePodcast())
        }
    }
}
