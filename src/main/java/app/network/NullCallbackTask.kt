/*
 * A no-argument function that calls its callback with null.
 */
package app.network

import org.json.JSONObject

class NullCallbackTask(
    val callback: (JSONObject?) -> Unit,
): () -> Unit {
    override fun invoke() {
        callback(null)
    }
}
