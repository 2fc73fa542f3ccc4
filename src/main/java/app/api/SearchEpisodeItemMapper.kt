/*
 * Parses one search row directly as an episode, with an offset that computeOffset derives from the
 * row index, the query and the starting page; the query must be non-null.
 */
package app.api

import app.feed.computeOffset
import app.feed.parseEpisode
import app.library.Episode
import app.library.Query
import org.json.JSONObject

class SearchEpisodeItemMapper(
    private val query: Query?,
    private val offset: Int
) : (JSONObject, Int) -> Episode? {
    override fun invoke(episodeJson: JSONObject, index: Int): Episode? {
        return parseEpisode(episodeJson, computeOffset(index, query!!, offset))
    }
}
