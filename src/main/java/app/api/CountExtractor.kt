package app.api

import org.json.JSONObject

/**
 * Reads the `count` field of [json].
 */
internal class CountExtractor(private val json: JSONObject?) : Function0<Int> {
    /**
     * Throws when json is null or count is missing. IntCallback falls back to 0.
     */
    override fun invoke(): Int = json!!.getInt("count")
}
