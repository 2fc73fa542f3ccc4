/*
 * Row mapper for paged replies that parses each JSON object as a PodcastItem.
 */
package app.api

import app.feed.parsePodcast
import app.library.PodcastItem
import org.json.JSONObject

internal object EpisodeParser : Function1<JSONObject, PodcastItem> {
    override fun invoke(json: JSONObject): PodcastItem {
        return json.parsePodcast()
    }
}
