/*
 * Row mapper that turns each JSON object into a PlaylistItem through parsePlaylist.
 */
package app.api

import app.feed.parsePlaylist
import app.library.PlaylistItem
import org.json.JSONObject

internal object PodcastParser : Function1<JSONObject, PlaylistItem> {
    override fun invoke(json: JSONObject): PlaylistItem {
        return json.parsePlaylist()
    }
}
