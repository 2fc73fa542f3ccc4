package app.feed

import org.json.JSONObject

class ItemCountReader(private val json: JSONObject) : Function0<Any?> {
    /**
     * Throws JSONException when "itemCount" is absent or is not a number.
     */
    override fun invoke(): Any? {
        return json.getInt("itemCount")
    }
}
