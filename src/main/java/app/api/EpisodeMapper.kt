/*
 * Maps one JSON object to a PlaylistItem by delegating to parsePlaylist, exactly as PlaylistMapper
 * does.
 */
package app.api

import app.feed.parsePlaylist
import app.library.PlaylistItem
import org.json.JSONObject

object EpisodeMapper : (JSONObject) -> PlaylistItem {
    override fun invoke(json: JSONObject): PlaylistItem {
        return parsePlaylist(json)
    }
}
