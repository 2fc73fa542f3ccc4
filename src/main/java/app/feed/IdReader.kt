/*
 * Returns the "id" string of the wrapped JSON object, throwing JSONException if the key is absent.
 */
package app.feed

import org.json.JSONObject

class IdReader(private val json: JSONObject) : Function0<String> {
    override fun invoke(): String {
        return json.getString("id")
    }
}
