package app.api

import app.feed.parseUserProfile
import app.model.user.User
import org.json.JSONObject

/**
 * Passes the parsed user and the `signedIn` flag to [callback].
 */
internal class SignedInCallback(
    private val callback: Function2<User?, Boolean?, Unit>,
) : Function1<JSONObject?, Unit> {
    override fun invoke(p1: JSONObject?) {
        val json = p1
        if (json == null) {
            // A failed request reports signedIn as false. A body without signedIn throws from
            // getBoolean.
            callback(null, false)
        } else {
            callback(parseUserProfile(json), json.getBoolean("signedIn"))
        }
    }
}
