package app.api

import app.feed.parsePlaylist
import org.json.JSONObject

/**
 * The return type is Any, so callers must cast the parsePlaylist result themselves.
 */
internal object PodcastParser : Function1<JSONObject, Any> {
    override fun invoke(json: JSONObject): Any {
        return json.parsePlaylist()
    }
}
