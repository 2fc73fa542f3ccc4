/*
 * Handles a paged episode response. A null response calls back with two nulls. Otherwise the
 * cursor and items from parsePaging are passed on, and each item is mapped with its index through
 * ContentPageMapper.
 */
package app.api

import app.feed.AppGlobals.parsePage as parsePaging
import app.json.mapItemsWith
import app.library.Episode
import app.library.Query
import org.json.JSONObject

class ContentPageFetcher(private val callback: (cursor: Int?, List<Episode>?) -> Unit, private val cursor: Query?, private val offset: Int) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null, null)
            return
        }
        val p = parsePaging(json)
        // All items in a page share the query and offset given at construction. Only the index
        // differs between them.
        callback(p.first, mapItemsWith(p.second, ContentPageMapper(cursor, offset)))
    }
}
