/*
 * Turns a paged response into a cursor and a podcast list, with each item unwrapped from its
 * "podcast" key by PodcastMapper. A null response yields null, null and returns early.
 */
package app.api

import app.feed.AppGlobals.parsePage as parsePaging
import app.json.mapItems
import app.library.PodcastItem
import org.json.JSONObject

class PlaylistItemPageParser(private val callback: (cursor: Int?, List<PodcastItem>?) -> Unit) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null, null)
            return
        }
        val p = parsePaging(json)
        callback(p.first, mapItems(p.second, PodcastMapper))
    }
}
