/*
 * Parses a row's nested episode object with parseEpisode, passing no offset; a missing key throws.
 */
package app.api

import app.feed.parseEpisode
import app.library.Episode
import org.json.JSONObject

object EpisodeJsonMapper : (JSONObject) -> Episode? {
    override fun invoke(episodeJson: JSONObject): Episode? {
        return parseEpisode(episodeJson.getJSONObject("episode"))
    }
}
