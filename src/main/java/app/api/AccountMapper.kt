package app.api

import app.feed.parseUserProfile
import app.model.user.User
import org.json.JSONObject

object AccountMapper : (JSONObject) -> User {
    /**
     * Always parses with basic = true, unlike ProfileCallback.
     */
    override fun invoke(json: JSONObject): User = parseUserProfile(json, basic = true)
}
