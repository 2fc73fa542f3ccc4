/*
 * Maps a reply's presence to a Boolean: non-null is true, null is false.
 */
package app.api

import org.json.JSONObject

internal class NullCheckCallbackX(private val callback: (Boolean) -> Unit) : Function1<JSONObject?, Unit> {
    override fun invoke(json: JSONObject?) {
        callback(json != null)
    }
}
