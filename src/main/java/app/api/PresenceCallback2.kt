/*
 * Reports only whether a response arrived: true for any JSON, false for null.
 */
package app.api

import org.json.JSONObject

class PresenceCallback2(private val callback: (Boolean) -> Unit) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        callback(json != null)
    }
}
