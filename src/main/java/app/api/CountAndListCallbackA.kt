/*
 * Adapts a nullable response into a total count and a podcast list. Null JSON gives null for both.
 * Otherwise parsePaging splits out the count and the data array, and podcastExtractor maps each
 * element of that array.
 */
package app.api

import app.library.PodcastItem
import org.json.JSONObject
import app.json.JsonArrayMapper
import app.feed.parsePaging

class CountAndListCallbackA(
    private val callback: (count: Int?, list: List<PodcastItem>?) -> Unit
) : (JSONObject?) -> Unit {
    override operator fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null, null)
        } else {
            val (totalCount, jsonData) = parsePaging(json)
            callback(totalCount, JsonArrayMapper.mapObjects(jsonData, podcastExtractor))
        }
    }
}
