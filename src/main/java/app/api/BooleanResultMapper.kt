/*
 * Passes true for any non-null response and false for null; the JSON is never read.
 */
package app.api

import org.json.JSONObject

class BooleanResultMapper(
    private val callback: (Boolean) -> Unit
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        callback(json != null)
    }
}
