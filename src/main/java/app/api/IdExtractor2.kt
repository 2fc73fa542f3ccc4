package app.api

import org.json.JSONObject

/**
 * Reads the `id` field of [json].
 */
internal class IdExtractor2(private val json: JSONObject) : Function0<String> {
    /**
     * getString throws when id is missing. EmailCheckCallback wraps this call.
     */
    override fun invoke(): String = json.getString("id")
}
