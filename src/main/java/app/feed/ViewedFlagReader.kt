package app.feed

import org.json.JSONObject

class ViewedFlagReader(private val json: JSONObject) : Function0<Any?> {
    /**
     * Throws JSONException when "wasViewed" is absent or cannot be read as a boolean.
     */
    override fun invoke(): Any? {
        return json.getBoolean("wasViewed")
    }
}
