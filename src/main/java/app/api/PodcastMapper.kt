/*
 * Parses the object under each item's "podcast" key rather than the item itself. A missing key
 * throws JSONException.
 */
package app.api

import app.feed.parsePodcast
import app.library.PodcastItem
import org.json.JSONObject

object PodcastMapper : (JSONObject) -> PodcastItem {
    override fun invoke(json: JSONObject): PodcastItem = parsePodcast(json.getJSONObject("podcast"))
}
