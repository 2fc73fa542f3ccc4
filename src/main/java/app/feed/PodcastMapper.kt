/*
 * Adapts parsePodcast to a function value, so that JsonArrayMapper can map arrays with it.
 */
package app.feed

import app.library.PodcastItem
import org.json.JSONObject

object PodcastMapper : (JSONObject) -> PodcastItem {
    override operator fun invoke(json: JSONObject): PodcastItem = parsePodcast(json)
}
