/*
 * Parses one row as an Episode exactly like SearchEpisodeItemMapper, with an offset from
 * computeOffset; the !! needs a non-null query.
 */
package app.api

import app.feed.computeOffset
import app.feed.parseEpisode
import app.library.Episode
import app.library.Query
import org.json.JSONObject

class SearchPlaylistItemMapper(
    private val query: Query?,
    private val offset: Int
) : (JSONObject, Int) -> Episode? {
    override fun invoke(json: JSONObject, index: Int): Episode? {
        return parseEpisode(json, computeOffset(index, query!!, offset))
    }
}
