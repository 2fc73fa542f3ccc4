/*
 * Returns the "type" string of the wrapped JSON object, throwing JSONException if the key is
 * absent.
 */
package app.feed

import org.json.JSONObject

class TypeReader(private val json: JSONObject) : Function0<String> {
    override fun invoke(): String {
        return json.getString("type")
    }
}
