/*
 * Sends authenticated episode requests through enqueueAuthenticated and turns each response into a
 * callback result. Every call builds a URL under BASE_URL, supplies a JSON body, and passes a
 * lambda that receives the response object or null. The save and like calls report only whether a
 * response object arrived. fetchEpisode and removeRelatedEpisodes parse the body, and
 * removeRelatedEpisodes uses parsePaging and EpisodeItemMapper for its rows.
 */
package app.api

import app.config.ApiHost
import app.feed.parsePaging
import app.feed.parseEpisode
import app.json.mapArrayWithContext
import app.library.Episode
import app.library.Query
import app.model.enums.LibrarySection
import app.network.AuthService
import app.network.NetworkHelper.enqueueAuthenticated
import org.json.JSONArray
import org.json.JSONObject

object EpisodeApi : AuthService {
    /**
     * Computed once when the object is first initialized; baseUrl and EPISODE_URL are getters that
     * return this same value.
     */
    val BASE_URL: String = ApiHost.of("https://api.audioapp.example") + "/episodes"
    val baseUrl get() = BASE_URL
    val EPISODE_URL get() = BASE_URL

    /**
     * Attempts mutation and returns success value in callback
     */
    override fun authenticate(
        id: String,
        playlistId: String,
        type: LibrarySection,
        callback: (Boolean) -> Unit
    ) {
        // The type travels as a query parameter taken from its label; for example, id a1 and
        // playlistId p9 give BASE_URL/a1/save/p9?type= followed by the label.
        val url = "${BASE_URL}/$id/save/$playlistId?type=${type.label}"
        val postJson = JSONObject()
        // Sends an empty body; the callback gets true for any non-null response and false
        // otherwise.
        enqueueAuthenticated(
            3,
            url,
            postJson,
            false,
            false,
            false,
            null,
            { resultJson ->
                callback(resultJson != null)
            }
        )
    }

    /**
     * Delegates unchanged to authenticate, so it hits the same save URL with the same arguments.
     */
    fun clickRemoveRelatedEpisodes(id: String, playlistId: String, type: LibrarySection, callback: (Boolean) -> Unit) =
        authenticate(id, playlistId, type, callback)

    /**
     * Posts the caller's object to BASE_URL/id/save and reports true only when a response object
     * comes back.
     */
    override fun postJson(id: String, jsonObject: JSONObject, callback: (Boolean) -> Unit) {
        enqueueAuthenticated(
            2,
            "$BASE_URL/$id/save",
            jsonObject,
            false,
            false,
            false,
            null,
            { json ->
                callback(json != null)
            }
        )
    }

    fun fetchEpisode(id: String, callbackMapper: (Episode?) -> Unit) {
        // The fifth argument is true here and in removeRelatedEpisodes, the two calls in this
        // object that parse the response; the others pass false.
        enqueueAuthenticated(
            0,
            "$BASE_URL/$id",
            JSONObject(),
            false,
            true,
            false,
            null,
            { json ->
                if (json == null) {
                    callbackMapper(null)
                } else {
                    // The whole response object is parsed as the episode, with no unwrapping.
                    callbackMapper(parseEpisode(json))
                }
            }
        )
    }

    fun removeRelatedEpisodes(
        id: String,
        episodesToRemove: List<Episode>,
        query: Query?,
        callbackMapper: (totalCount: Int?, episodes: List<Episode>?) -> Unit
    ) {
        // A null query adds nothing to the URL; otherwise its toString output is appended directly
        // after /related.
        val postUrl = "$BASE_URL/$id/related" + (query?.toString() ?: "")
        // Starting page for the offset computation; 0 when the query or its page is null.
        val originalPage = query?.page?: 0
        val array = JSONArray()
        // Only name and id are sent per episode; for example, two episodes give
        // {episodesToRemove:[{name,id},{name,id}]}.
        episodesToRemove.forEach { episode ->
            val itemJson = JSONObject()
            itemJson.put("name", episode.name)
            itemJson.put("id", episode.id)
            array.put(itemJson)
        }
        val postJson = JSONObject()
        postJson.put("episodesToRemove", array)
        enqueueAuthenticated(
            1,
            postUrl,
            postJson,
            false,
            true,
            false,
            null,
            { json ->
                if (json == null) {
                    callbackMapper(null, null)
                } else {
                    // The query must be non-null whenever rows come back, because
                    // EpisodeItemMapper dereferences it with !! for each row.
                    val (totalCount, rowsJson) = parsePaging(json)
                    callbackMapper(
                        totalCount,
                        rowsJson.mapArrayWithContext(EpisodeItemMapper(query, originalPage))
                    )
                }
            }
        )
    }

    fun likeEpisode(id: String, callback: (Boolean) -> Unit) {
        enqueueAuthenticated(
            2,
            "$BASE_URL/$id/likes",
            JSONObject(),
            false,
            false,
            false,
            null,
            { json ->
                callback(json != null)
            }
        )
    }
    
    /**
     * Uses the same URL as likeEpisode; only the first argument to enqueueAuthenticated differs, 3
     * instead of 2.
     */
    fun unlikeEpisode(id: String, callback: (Boolean) -> Unit) {
        enqueueAuthenticated(
            3,
            "$BASE_URL/$id/likes",
            JSONObject(),
            false,
            false,
            false,
            null,
            { json ->
                callback(json != null)
            }
        )
    }
}
