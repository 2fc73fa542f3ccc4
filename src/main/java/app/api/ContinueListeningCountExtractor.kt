package app.api

import org.json.JSONObject

/**
 * Reads the `continueListeningCount` field of [json].
 */
internal class ContinueListeningCountExtractor(private val json: JSONObject) : Function0<Int> {
    /**
     * Throws when the field is missing. getContinueListening wraps this call and uses 0 instead.
     */
    override fun invoke(): Int = json.getInt("continueListeningCount")
}
