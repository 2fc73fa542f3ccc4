/*
 * Wraps the authentication endpoints. checkEmail posts an email and turns the JSON reply into
 * three nullable values. login, and its alias signIn, send credentials through NetworkHelper and
 * parse the reply into a User. A null reply always reaches the callback as nulls.
 */
package app.api

import app.config.ApiHost
import app.feed.UiUtils
import app.feed.parseUserProfile
import app.model.user.User
import app.network.NetworkHelper
import com.android.volley.Request
import org.json.JSONObject

/**
 * Auth endpoints under [baseUrl].
 */
object AuthApi {

    /**
     * Built once, when the object is first used; each endpoint URL is formed by appending a path
     * to it.
     */
    val baseUrl = ApiHost.of("https://api.service.example") + "/auth"

    /**
     * POST /auth/check-email
     *
     * callback(alreadyUsed, valid, field)
     */
    fun checkEmail(
        email: String,
        callback: (alreadyUsed: Boolean?, valid: Boolean?, field: String?) -> Unit
    ) {
        val payload = JSONObject().apply { put("email", email) }
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.POST,
            url = "$baseUrl/check-email",
            body = payload,
            useDefaultToken = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null, null)
                } else {
                    // The id goes through runCatchingOrNull and orEmpty, so a null result becomes
                    // an empty string, but getBoolean throws JSONException if either flag key is
                    // missing.
                    callback(
                        json.getBoolean("alreadyUsed"),
                        json.getBoolean("valid"),
                        UiUtils.runCatchingOrNull { IdExtractor2(json)() }.orEmpty()
                    )
                }
            }
        )
    }

    /** POST /auth with the credentials → user profile from body */
    fun login(email: String?, password: String, callback: (User?) -> Unit) {
        // A null email is sent as an empty string.
        NetworkHelper.postJsonWithToken(
            Request.Method.POST,
            baseUrl,
            email.orEmpty(),
            password,
        ) { json ->
            callback(json?.let(::parseUserProfile))
        }
    }

    fun signIn(identifier: String?, password: String, callback: (User?) -> Unit) = login(identifier, password, callback)
}
