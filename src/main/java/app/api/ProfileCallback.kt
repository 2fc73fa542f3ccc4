/*
 * Delivers a user profile parsed with parseUserProfile's defaults to the callback, or null when no
 * response arrived.
 */
package app.api

import app.feed.parseUserProfile
import app.model.user.User
import org.json.JSONObject

class ProfileCallback(private val callback: (User?) -> Unit) : (JSONObject?) -> Unit {

    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null)
        } else {
            // Uses parseUserProfile's default arguments, without basic = true.
            callback(parseUserProfile(json))
        }
    }
}
