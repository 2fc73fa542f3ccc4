/*
 * Adapts parsePlaylist to a function value, so that JsonArrayMapper can map arrays with it.
 */
package app.feed

import app.library.PlaylistItem
import org.json.JSONObject

object PlaylistMapper : (JSONObject) -> PlaylistItem {
    override operator fun invoke(json: JSONObject): PlaylistItem = parsePlaylist(json)
}
