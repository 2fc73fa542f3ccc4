/*
 * Reports true to the callback whenever any response object arrived, ignoring its content.
 */
package app.api

import org.json.JSONObject

class BooleanCallbackMapper(
    private val callback: (Boolean) -> Unit
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        callback(json != null)
    }
}
