package app.feed

import org.json.JSONObject

class TypeReader(private val json: JSONObject) : Function0<Any?> {
    /**
     * Throws JSONException when "type" is absent instead of returning null.
     */
    override fun invoke(): Any? {
        return json.getString("type")
    }
}
