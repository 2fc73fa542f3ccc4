package app.feed

import org.json.JSONObject

class NameReader(private val json: JSONObject) : Function0<Any?> {
    /**
     * Throws JSONException when "name" is absent instead of returning null.
     */
    override fun invoke(): Any? {
        return json.getString("name")
    }
}
