/*
 * Turns a paged JSON response into a cursor and a user list for the callback. A null response
 * calls back with null for both and returns before parsing.
 */
package app.api

import app.feed.AppGlobals.parsePage as parsePaging
import app.json.mapItems
import app.model.user.User
import org.json.JSONObject

class UserPageParser(private val callback: (cursor: Int?, List<User>?) -> Unit) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null, null)
            return
        }
        val p = parsePaging(json)
        // Items are parsed with basic = true through UserMapper.
        callback(p.first, mapItems(p.second, UserMapper))
    }
}
