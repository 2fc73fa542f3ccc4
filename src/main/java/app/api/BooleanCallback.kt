package app.api

import org.json.JSONObject

/**
 * Reports to [callback] whether a JSON response arrived.
 */
internal class BooleanCallback(
    private val callback: Function1<Boolean?, Unit>,
) : Function1<JSONObject?, Unit> {
    /**
     * Only presence is checked, so even an empty object counts as success.
     */
    override fun invoke(p1: JSONObject?) {
        callback(p1 != null)
    }
}
