package app.feed

import app.library.Episode
import app.library.PlaylistItem
import app.library.PodcastItem
import app.library.Query
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a page answer {"count": total, "data": [...]}: the total over all pages (null when
 * missing) and the items of this page (empty when missing).
 */
fun parsePaging(json: JSONObject): Pair<Int?, JSONArray> =
    Pair(runCatchingOrNull { json.getInt("count") }, json.optJSONArray("data") ?: JSONArray())

/**
 * Position of the item at index on the query's page (1-based; 0 reads as 1) in the whole list,
 * e.g. index 3 on page 2 of 20 gives 23.
 */
fun computeOffset(index: Int, query: Query, offset: Int): Int = (maxOf(offset, 1) - 1) * query.limit + index

fun JSONObject.parseEpisode(currentPosition: Int? = null): Episode = parseEpisode(this, currentPosition)

fun JSONObject.parsePodcast(): PodcastItem = parsePodcast(this)

fun JSONObject.parsePlaylist(): PlaylistItem = parsePlaylist(this)
