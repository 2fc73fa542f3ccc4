package app.feed

import org.json.JSONObject

class IdReader(private val json: JSONObject) : Function0<Any?> {
    /**
     * Throws JSONException when "id" is absent instead of returning null.
     */
    override fun invoke(): Any? {
        return json.getString("id")
    }
}
