package app.feed

import org.json.JSONObject

class ReferenceIdReader(private val json: JSONObject) : Function0<Any?> {
    /**
     * Throws JSONException when "id" is absent instead of returning null.
     */
    override fun invoke(): Any? {
        return json.getString("id")
    }
}
