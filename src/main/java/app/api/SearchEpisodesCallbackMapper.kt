/*
 * Turns a paged suggestion response into a total count and CategoryItem rows via
 * SearchSuggestionMapper, or passes (null, null) when no response arrived.
 */
package app.api

import app.feed.parsePaging
import app.json.mapArray
import app.library.CategoryItem
import org.json.JSONObject

class SearchEpisodesCallbackMapper(
    private val callback: (totalCount: Int?, items: List<CategoryItem>?) -> Unit
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        if (json == null) {
            callback(null, null)
        } else {
            val (totalCount, playlistsJson) = parsePaging(json)
            callback(totalCount, playlistsJson.mapArray(SearchSuggestionMapper))
        }
    }
}
