/*
 * Returns the "wasViewed" boolean of the wrapped JSON, throwing JSONException if absent or not
 * boolean.
 */
package app.feed

import org.json.JSONObject

class ViewedFlagReader(private val json: JSONObject) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return json.getBoolean("wasViewed")
    }
}
