/*
 * Reports success to the callback exactly when a non-null reply JSON arrives.
 */
package app.api

import org.json.JSONObject

internal class NullCheckCallback(private val callback: (Boolean) -> Unit) : Function1<JSONObject?, Unit> {
    override fun invoke(json: JSONObject?) {
        callback(json != null)
    }
}
