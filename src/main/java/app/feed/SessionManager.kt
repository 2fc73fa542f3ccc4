/*
 * Reads and writes the account in the preferences object that ListSorter.getInstance() returns,
 * which is fetched again on every access. saveSignedInUser writes the whole account as one JSON
 * string, plus each main field under its own key, in a single edit. logout removes those same keys
 * and also the push-token flag. Readers parse the JSON string on every call, so each User they
 * return is a fresh copy. Changes to that copy are saved only when saveSignedInUser or setEmail
 * writes them.
 */
package app.feed

import android.content.Intent
import app.model.user.User
import app.prefs.ListSorter
import com.android.volley.RequestQueue
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.tabpages.MainActivity
import org.json.JSONObject

/**
 * The signed-in account and its token, kept in the preferences across restarts. The account is
 * stored with the keys parseUserProfile reads, so buildSignedInUser parses it back the same way.
 */
object SessionManager {
    private val prefs get() = ListSorter.getInstance()

    @JvmStatic
    fun getInstance(): SessionManager = this

    /**
     * Returns null when nothing is stored or when the stored text fails to parse.
     */
    @JvmStatic
    fun buildSignedInUser(): User? =
        prefs.prefs.getString(prefs.keySignedInUser, null)?.let { runCatchingOrNull { parseUserProfile(JSONObject(it)) } }

    @JvmStatic
    fun currentUser(): User? = buildSignedInUser()

    @JvmStatic
    fun saveSignedInUser(user: User) {
        val p = prefs
        // One editor and one apply(), so the JSON copy and the separate keys are written together.
        p.prefs.edit()
            .putString(p.keySignedInUser, toJson(user).toString())
            .putString(p.keyUserId, user.id)
            .putString(p.keyUserName, user.name)
            .putString(p.keyUserFirstName, user.firstName)
            .putString(p.keyUserLastName, user.lastName)
            .putString(p.keyUserEmail, user.emailAddress)
            .putString(p.keyUserPhoneNumber, user.phoneNumber)
            .putString(p.keyUserIdentifier, user.identifier)
            .putString(p.keyAccessToken, user.token)
            .putBoolean(p.keyAccountActivated, user.active)
            .apply()
    }

    @JvmStatic
    fun logout() {
        val p = prefs
        p.prefs.edit().apply {
            // The push-token flag is cleared along with the account fields. Keys not in this list
            // stay.
            listOf(p.keySignedInUser, p.keyUserId, p.keyUserName, p.keyUserFirstName, p.keyUserLastName, p.keyUserEmail,
                p.keyUserPhoneNumber, p.keyUserIdentifier, p.keyAccessToken, p.keyAccountActivated, p.keyTokenRegistered)
                .forEach { remove(it) }
        }.apply()
    }

    @JvmStatic
    fun logoutAndNavigate() {
        // The keys are removed before any screen changes, so the next screen already sees the
        // signed-out state.
        logout()
        val login = LoginActivity.instance
        // With no main screen open (the account confirmation screens), login starts afresh.
        if (MainActivity.currentActivity == null && login != null) {
            // Starts a new login screen and then finishes the old one.
            login.startActivity(Intent(login, LoginActivity::class.java))
            login.finish()
        } else {
            MainActivity.openLoginScreen()
        }
    }

    /** "" when signed out. */
    fun getAccessToken(): String = prefs.prefs.getString(prefs.keyAccessToken, "") ?: ""

    /**
     * Like the token, the id and the identifier read "" when signed out.
     */
    fun getUserId(): String = prefs.prefs.getString(prefs.keyUserId, "") ?: ""

    fun getIdentifier(): String = prefs.prefs.getString(prefs.keyUserIdentifier, "") ?: ""

    /**
     * The Volley queue held by the preferences object.
     */
    fun getRequestQueue(): RequestQueue = prefs.requestQueue

    /** Stores the account's e-mail address with the signed-in account. */
    fun setEmail(email: String) {
        prefs.prefs.edit().putString(prefs.keyUserEmail, email).apply()
        // The JSON copy is rewritten only when a stored account parses. Otherwise only the
        // separate e-mail key changes.
        buildSignedInUser()?.let { it.emailAddress = email; prefs.prefs.edit().putString(prefs.keySignedInUser, toJson(it).toString()).apply() }
    }

    private fun toJson(user: User) = JSONObject().apply {
        put("id", user.id)
        put("name", user.name)
        // parseUserProfile builds the name from the two parts, so they are kept only while they
        // still make up the name.
        if (user.name == "${user.firstName} ${user.lastName}") {
            put("firstName", user.firstName)
            put("lastName", user.lastName)
        }
        put("imageUrl", user.imageUrl)
        put("description", user.description)
        put("email", user.emailAddress)
        put("internationalPhoneNumber", user.phoneNumber)
        put("identifier", user.identifier)
        put("token", user.token)
        put("website", user.website)
        put("followingCount", user.followingCount)
        put("followerCount", user.followerCount)
        put("listenCount", user.listenCount)
        put("followed", user.following)
        put("subscriptionCount", user.subscriptionCount)
        put("playlistCount", user.playlistCount)
        put("loginType", user.loginType)
        // The two privacy flags go in a nested object.
        put("privacy", JSONObject().put("makeMySubscriptionsPrivate", user.subscriptionsPrivate)
            .put("makeAllMySavedPlaylistPrivate", user.playlistsPrivate))
        put("owned", user.owned)
        put("activated", user.active)
    }
}
