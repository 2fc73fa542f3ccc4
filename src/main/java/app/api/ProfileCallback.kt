package app.api

import app.feed.parseUserProfile
import app.social.User
import org.json.JSONObject

class ProfileCallback(private val callback: (User?) -> Unit) : (JSONObject?) -> Unit {

    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null)
        } else {
            // Uses parseUserProfile's default arguments, without parseMakePrivateFlag = true.
            callback(parseUserProfile(json))
        }
    }
}
