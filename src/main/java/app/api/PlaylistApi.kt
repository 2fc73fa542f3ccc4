/*
 * Sends authenticated playlist requests under BASE_URL and turns the JSON replies into models for
 * callers. Reads use GET with cached responses. Like and unlike use PUT and DELETE on the same
 * likes path and ignore the reply. Paged reads split the reply with parsePaging and map its items,
 * calling back with two nulls when no JSON arrives.
 */
package app.api

import app.config.ApiHost
import app.feed.parsePaging
import app.json.mapItems
import app.json.mapItemsWith
import app.library.Episode
import app.library.PlaylistItem
import app.library.PodcastItem
import app.library.Query
import app.network.NetworkHelper.enqueueAuthenticated
import com.android.volley.Request
import org.json.JSONObject

object PlaylistApi {

    @JvmField
    val BASE_URL = ApiHost.of("https://api.app.example") + "/playlists"

    fun fetchPlaylistContents(playlistId: String, cursor: Query?, callback: (Int?, List<Episode>?) -> Unit) {
        // The query's string form is appended right after "/contents", with no separator added
        // here.
        val url = BASE_URL + "/" + playlistId + "/contents" + cursor
        // This is the query's page, or 0 without a query. It goes with the query into
        // ContentItemMapper for each item's computeOffset.
        val offset = cursor?.page ?: 0
        enqueueAuthenticated(Request.Method.GET, url, JSONObject(), cacheResponse = true, callback = { json: JSONObject? ->
            if (json == null) {
                callback(null, null)
            } else {
                val p = parsePaging(json)
                callback(p.first, mapItemsWith(p.second, ContentItemMapper(cursor, offset)))
            }
        })
    }

    /**
     * OptionalItemCallback turns a null reply into null and any other reply into a parsed
     * playlist.
     */
    fun fetchPlaylist(playlistId: String, callback: (PlaylistItem?) -> Unit) {
        enqueueAuthenticated(Request.Method.GET, BASE_URL + "/" + playlistId, JSONObject(), cacheResponse = true, callback = OptionalItemCallback(callback))
    }

    /**
     * Uses the same contents URL as fetchPlaylistContents, but maps items to PodcastItem through
     * EpisodeMapper2 and computes no offset.
     */
    fun fetchPlaylistItems(id: String, cursor: Query?, callback: (Int?, List<PodcastItem>?) -> Unit) {
        enqueueAuthenticated(Request.Method.GET, BASE_URL + "/" + id + "/contents" + cursor, JSONObject(), cacheResponse = true, callback = { json: JSONObject? ->
            if (json == null) {
                callback(null, null)
            } else {
                val p = parsePaging(json)
                callback(p.first, mapItems(p.second, EpisodeMapper2))
            }
        })
    }

    /** PUT adds the playlist to the user's liked playlists, as likeEpisode does for an episode. */
    fun likePlaylist(id: String) {
        enqueueAuthenticated(Request.Method.PUT, "$BASE_URL/$id/likes", JSONObject(), callback = {})
    }

    /**
     * Undoes likePlaylist with DELETE on the same likes path. The empty callback discards any
     * reply.
     */
    fun unlikePlaylist(id: String) {
        enqueueAuthenticated(Request.Method.DELETE, "$BASE_URL/$id/likes", JSONObject(), callback = {})
    }
}
