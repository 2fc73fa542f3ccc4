package app.api

import app.feed.parseEpisode
import app.library.Episode
import org.json.JSONObject

/**
 * Maps a JSON object to an [Episode].
 */
internal object ProfileParser : Function1<JSONObject, Episode> {
    /**
     * Each item goes straight to parseEpisode. Exceptions are not caught here.
     */
    override fun invoke(obj: JSONObject): Episode = parseEpisode(obj)
}
