/*
 * Turns one related-episode row into an Episode by unwrapping its nested episode object.
 * parseEpisode receives an offset from computeOffset.
 */
package app.api

import app.feed.computeOffset
import app.feed.parseEpisode
import app.library.Episode
import app.library.Query
import org.json.JSONObject

class EpisodeItemMapper(
    private val query: Query?,
    private val offset: Int
) : (JSONObject, Int) -> Episode? {
    override fun invoke(json: JSONObject, index: Int): Episode? {
        val episodeJson: JSONObject = json.getJSONObject("episode")
        // The query must be non-null, or !! throws; a missing episode key makes getJSONObject
        // throw first.
        return parseEpisode(episodeJson, computeOffset(index, query!!, offset))
    }
}
