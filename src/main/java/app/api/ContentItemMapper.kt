/*
 * Builds one Episode per page item, giving parseEpisode a position from computeOffset of the item
 * index, the query and the page offset.
 */
package app.api

import app.feed.computeOffset
import app.feed.parseEpisode
import app.library.Episode
import app.library.Query
import org.json.JSONObject

class ContentItemMapper(private val cursor: Query?, private val offset: Int) : (JSONObject, Int) -> Episode {
    /**
     * The query must be non-null: `cursor!!` throws NullPointerException before parsing starts.
     */
    override fun invoke(json: JSONObject, index: Int): Episode = parseEpisode(json, computeOffset(index, cursor!!, offset))
}
