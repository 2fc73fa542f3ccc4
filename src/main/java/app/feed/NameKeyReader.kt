package app.feed

import org.json.JSONObject

class NameKeyReader(private val json: JSONObject) : Function0<String> {
    /**
     * Throws JSONException when "nameKey" is absent instead of returning null.
     */
    override fun invoke(): String {
        return json.getString("nameKey")
    }
}
