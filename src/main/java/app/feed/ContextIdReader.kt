package app.feed

import org.json.JSONObject

class ContextIdReader(private val json: JSONObject) : Function0<Any?> {
    /**
     * Throws JSONException when "contextId" is absent instead of returning null.
     */
    override fun invoke(): Any? {
        return json.getString("contextId")
    }
}
