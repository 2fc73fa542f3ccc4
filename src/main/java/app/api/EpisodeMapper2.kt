/*
 * Maps a JSON object directly to a PodcastItem through parsePodcast, with no nested key lookup.
 */
package app.api

import app.feed.parsePodcast
import app.library.PodcastItem
import org.json.JSONObject

object EpisodeMapper2 : (JSONObject) -> PodcastItem {
    override fun invoke(json: JSONObject): PodcastItem = parsePodcast(json)
}
