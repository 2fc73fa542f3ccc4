/*
 * Maps a sign-in response to the parsed user profile and its signedIn flag, or to (null, false)
 * when no response arrived.
 */
package app.api

import app.feed.parseUserProfile
import app.model.user.User
import org.json.JSONObject

class SignInCallbackMapper(
    private val callback: (user: User?, signedIn: Boolean) -> Unit
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null, false)
        } else {
            // A missing signedIn key makes getBoolean throw before the callback runs.
            callback(parseUserProfile(json), json.getBoolean("signedIn"))
        }
    }
}
