/*
 * Turns a paged response into a cursor and an owner list, with each item parsed by
 * MediaOwnerParser. A null response sends null, null and returns early.
 */
package app.api

import app.feed.AppGlobals.parsePage as parsePaging
import app.json.mapItems
import app.model.user.UserWithEmail
import org.json.JSONObject

class OwnerListParser(private val callback: (cursor: Int?, List<UserWithEmail>?) -> Unit) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null, null)
            return
        }
        val p = parsePaging(json)
        callback(p.first, mapItems(p.second, MediaOwnerParser))
    }
}
