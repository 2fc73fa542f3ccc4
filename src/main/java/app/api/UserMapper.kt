package app.api

import app.feed.parseUserProfile
import app.social.User
import org.json.JSONObject

object UserMapper : (JSONObject) -> User {
    /**
     * Always parses with parseMakePrivateFlag = true, unlike ProfileCallback.
     */
    override fun invoke(json: JSONObject): User = parseUserProfile(json, parseMakePrivateFlag = true)
}
