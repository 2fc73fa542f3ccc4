/*
 * Parses the nested "podcast" object; getJSONObject throws when that object is missing.
 */
package app.api

import app.feed.parsePodcast
import org.json.JSONObject

val podcastExtractor = { json: JSONObject ->
    val podcastJson = json.getJSONObject("podcast")
    podcastJson.parsePodcast()
}
