/*
 * Turns a paged reply into podcast items: parsePaging splits it, EpisodeParser maps each row, and
 * the callback gets the paging value and list, or (null, null).
 */
package app.api

import app.feed.parsePaging
import app.json.JsonArrayMapper
import app.library.PodcastItem
import org.json.JSONObject

internal class EpisodePageHandler(private val callback: (Int?, List<PodcastItem>?) -> Unit) : Function1<JSONObject?, Unit> {
    override fun invoke(page: JSONObject?) {
        if (page == null) {
            callback.invoke(null, null)
        } else {
            val pair = parsePaging(page)
            val mapArray = JsonArrayMapper.mapArray(pair.second, EpisodeParser)
            callback.invoke(pair.first, mapArray)
        }
    }
}
