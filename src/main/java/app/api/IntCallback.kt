package app.api

import app.feed.UiUtils
import org.json.JSONObject

/**
 * Passes the response's count to [callback], 0 when it is missing.
 */
internal class IntCallback(
    private val callback: Function1<Int?, Unit>,
) : Function1<JSONObject?, Unit> {
    override fun invoke(p1: JSONObject?) {
        val json = p1
        // A failed request and an unreadable count both report 0, so callers cannot tell them
        // apart.
        if (json == null) {
            callback(0)
        } else {
            callback(UiUtils.runCatchingOrNull { CountExtractor(json)() } ?: 0)
        }
    }
}
