/*
 * Returns the "itemCount" integer of the wrapped JSON, throwing JSONException if it is absent or
 * not numeric.
 */
package app.feed

import org.json.JSONObject

class ItemCountReader(private val json: JSONObject) : Function0<Int> {
    override fun invoke(): Int {
        return json.getInt("itemCount")
    }
}
