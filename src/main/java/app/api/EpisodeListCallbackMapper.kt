/*
 * Converts a paged response into a total count and episode list for the callback, or passes (null,
 * null) when no response arrived. Rows go through EpisodeJsonMapper.
 */
package app.api

import app.feed.parsePaging
import app.json.mapArray
import app.library.Episode
import org.json.JSONObject

class EpisodeListCallbackMapper(
    private val callback: (totalCount: Int?, episodes: List<Episode>?) -> Unit
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null, null)
        } else {
            val (totalCount, itemsJson) = parsePaging(json)
            callback(totalCount, itemsJson.mapArray(EpisodeJsonMapper))
        }
    }
}
