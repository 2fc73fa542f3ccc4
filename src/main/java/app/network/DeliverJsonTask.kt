/*
 * Wraps a JSON object and a callback into a no-argument function that delivers the object.
 */
package app.network

import org.json.JSONObject

class DeliverJsonTask(
    val json: JSONObject,
    val callback: (JSONObject?) -> Unit,
): () -> Unit {
    override fun invoke() {
        callback(json)
    }
}
