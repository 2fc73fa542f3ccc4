package app.api

import org.json.JSONObject

/**
 * Reads the `mentions` flag of [json]; null when there is no object.
 */
internal class MentionsExtractor(private val json: JSONObject?) : Function0<Boolean?> {
    /**
     * A null object gives null. A missing mentions field throws from getBoolean.
     */
    override fun invoke(): Boolean? = json?.getBoolean("mentions")
}
