/*
 * Returns the "contextId" string of the wrapped JSON object, throwing JSONException if that key is
 * absent.
 */
package app.feed

import org.json.JSONObject

class ContextIdReader(private val json: JSONObject) : Function0<String> {
    override fun invoke(): String {
        return json.getString("contextId")
    }
}
