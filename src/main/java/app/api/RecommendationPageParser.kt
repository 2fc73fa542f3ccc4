/*
 * Turns a paged response into a cursor and a list of recommendation notifications, each built by
 * RecommendationParser. A null response yields null, null and returns early.
 */
package app.api

import app.feed.AppGlobals.parsePage as parsePaging
import app.json.mapItems
import app.data.NotificationModel
import org.json.JSONObject

class RecommendationPageParser(private val callback: (cursor: Int?, List<NotificationModel>?) -> Unit) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null, null)
            return
        }
        val p = parsePaging(json)
        callback(p.first, mapItems(p.second, RecommendationParser))
    }
}
