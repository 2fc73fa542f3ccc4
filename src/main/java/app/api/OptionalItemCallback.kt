/*
 * Passes a parsed playlist to the callback, or null when no response arrived, without catching
 * parse errors.
 */
package app.api

import app.feed.parsePlaylist
import app.library.PlaylistItem
import org.json.JSONObject

class OptionalItemCallback(private val callback: (PlaylistItem?) -> Unit) : (JSONObject?) -> Unit {
    override fun invoke(response: JSONObject?) {
        if (response == null) {
            callback(null)
        } else {
            callback(parsePlaylist(response))
        }
    }
}
