package app.feed

import org.json.JSONObject

class ParentKeyReader(private val json: JSONObject) : Function0<String> {
    /**
     * Throws JSONException when "parentKey" is absent instead of returning null.
     */
    override fun invoke(): String {
        return json.getString("parentKey")
    }
}
