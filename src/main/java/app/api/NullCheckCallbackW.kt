/*
 * Tells the callback true for any non-null reply and false for null.
 */
package app.api

import org.json.JSONObject

internal class NullCheckCallbackW(private val callback: (Boolean) -> Unit) : Function1<JSONObject?, Unit> {
    override fun invoke(json: JSONObject?) {
        callback(json != null)
    }
}
