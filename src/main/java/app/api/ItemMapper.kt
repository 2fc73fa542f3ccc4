/*
 * Hands the whole JSON object to parsePodcast unchanged, exactly as EpisodeMapper2 does.
 */
package app.api

import app.feed.parsePodcast
import app.library.PodcastItem
import org.json.JSONObject

object ItemMapper : (JSONObject) -> PodcastItem {
    override fun invoke(json: JSONObject): PodcastItem = parsePodcast(json)
}
