package app.feed

import org.json.JSONObject

class DocumentIdReader(private val json: JSONObject) : Function0<Any?> {
    /**
     * Throws JSONException when "_id" is absent instead of returning null.
     */
    override fun invoke(): Any? {
        return json.getString("_id")
    }
}
