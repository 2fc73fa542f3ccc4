/*
 * Builds a PlaylistItem from one search row by delegating unchanged to parsePlaylist.
 */
package app.api

import app.feed.parsePlaylist
import app.library.PlaylistItem
import org.json.JSONObject

object PlaylistMapper : (JSONObject) -> PlaylistItem {
    override fun invoke(json: JSONObject): PlaylistItem {
        return parsePlaylist(json)
    }
}
