/*
 * Adapts a nullable JSON reply into the email-check callback the same way as the lambda in
 * AuthApi.checkEmail: a null reply gives three nulls, otherwise both flags and the id, with a null
 * id sent as an empty string.
 */
package app.api

import app.feed.UiUtils
import org.json.JSONObject

/**
 * Passes the email check result (alreadyUsed, valid, id) to [callback].
 */
internal class EmailCheckCallback(
    private val callback: Function3<Boolean?, Boolean?, String?, Unit>,
) : Function1<JSONObject?, Unit> {
    override fun invoke(p1: JSONObject?) {
        val json = p1
        if (json == null) {
            callback(null, null, null)
        } else {
            callback(
                json.getBoolean("alreadyUsed"),
                json.getBoolean("valid"),
                UiUtils.runCatchingOrNull { IdExtractor2(json)() }.orEmpty(),
            )
        }
    }
}
