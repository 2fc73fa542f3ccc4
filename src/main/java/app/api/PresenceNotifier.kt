/*
 * Tells the callback whether a response came back. The JSON content itself is ignored.
 */
package app.api

import org.json.JSONObject

class PresenceNotifier(private val callback: (Boolean) -> Unit) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        callback(json != null)
    }
}
