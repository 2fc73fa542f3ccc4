/*
 * Declares login and JSON posting operations whose outcome arrives as one boolean through
 * onCompletion.
 */
package app.network

import app.model.enums.LibrarySection
import org.json.JSONObject

interface AuthService {
    fun authenticate(
        identity: String,
        password: String,
        authType: LibrarySection,
        onCompletion: (loggedIn: Boolean) -> Unit
    )

    fun postJson(url: String, jsonObject: JSONObject, onCompletion: (loggedIn: Boolean) -> Unit)
}
