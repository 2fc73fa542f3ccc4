/*
 * Tells the wrapped callback true exactly when the response JSON is non-null.
 */
package app.api

import org.json.JSONObject

class NullCheckCallbackI(private val callback: (Boolean) -> Unit) : (JSONObject?) -> Unit {
    override operator fun invoke(json: JSONObject?) = callback(json != null)
}
