/*
 * Reads the subscription and saved-playlist privacy flags and hands both to the callback together.
 * A null response gives null for each flag.
 */
package app.api

import app.feed.UiUtils.runCatchingOrNull
import org.json.JSONObject

class PrivacySettingsParser(private val callback: (Boolean?, Boolean?) -> Unit) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        try {
            val subPriv = runCatchingOrNull { SubscriptionPrivacyGetter(json).invoke() }
            val playPriv = runCatchingOrNull { SavedPlaylistPrivacyGetter(json).invoke() }
            // This call is inside the try, so a throwable from the callback itself also triggers a
            // second call with null, null.
            callback(subPriv, playPriv)
        } catch (ex: Throwable) {
            callback(null, null)
        }
    }
}
