/*
 * Runs authenticated searches for episodes, playlists, podcasts and accounts, each under its own
 * path below BASE_URL. Every search logs its final URL to Analytics under the Search label before
 * enqueueing. It then splits the response with parsePaging and maps the rows to the caller's item
 * type. A null response yields (null, null), and the episode and podcast searches also post the
 * device language.
 */
package app.api

import analytics.Analytics
import app.config.ApiHost
import app.feed.parsePaging
import app.json.mapArray
import app.json.mapArrayWithContext
import app.library.Episode
import app.library.PlaylistItem
import app.library.PodcastItem
import app.library.Query
import app.model.user.User
import app.network.NetworkHelper.enqueueAuthenticated
import org.json.JSONObject
import java.util.Locale

object SearchApi {
    /**
     * Evaluated once at object initialization; baseUrl is a getter returning the same string.
     */
    val BASE_URL: String = ApiHost.of("https://api.audioapp.example") + "/search"
    val baseUrl get() = BASE_URL

    fun searchEpisodes(
        query: Query?,
        callbackMapper: (totalCount: Int?, episodes: List<Episode>?) -> Unit
    ) {
        // String concatenation appends query.toString(), so a null query is appended as the text
        // null rather than skipped.
        val url = BASE_URL + "/episodes" + query
        Analytics.tracker.trackItemEvent("Search", url)
        // Page used as the offset base for each mapped row; 0 when the query or its page is null.
        val originalPage = query?.page?: 0
        val postJson = JSONObject()
        // The default locale's language code, for example en, is the only body field.
        postJson.put("languageCode", Locale.getDefault().language)
        enqueueAuthenticated(
            1,
            url,
            postJson,
            false,
            true,
            false,
            null,
            { json ->
                if (json == null) {
                    callbackMapper(null, null)
                } else {
                    val (totalCount, rowsJson) = parsePaging(json)
                    callbackMapper(
                        totalCount,
                        rowsJson.mapArrayWithContext(SearchEpisodeItemMapper(query, originalPage))
                    )
                }
            }
        )
    }

    /**
     * Sends an empty body, unlike the episode and podcast searches, and maps rows through
     * PlaylistMapper with no page offset.
     */
    fun searchPlaylists(
        query: Query?,
        callbackMapper: (totalCount: Int?, playlists: List<PlaylistItem>?) -> Unit
    ) {
        val url = BASE_URL + "/playlists" + query
        Analytics.tracker.trackItemEvent("Search", url)
        enqueueAuthenticated(
            1,
            url,
            JSONObject(),
            false,
            true,
            false,
            null,
            { json ->
                if (json == null) {
                    callbackMapper(null, null)
                } else {
                    val (totalCount, playlistsJson) = parsePaging(json)
                    callbackMapper(totalCount, playlistsJson.mapArray(PlaylistMapper))
                }
            }
        )
    }

    /**
     * Uses the same request shape as searchEpisodes, but rows go through PodcastMapper with no
     * page offset.
     */
    fun searchPodcasts(
        query: Query?,
        callbackMapper: (totalCount: Int?, podcasts: List<PodcastItem>?) -> Unit
    ) {
        val url = BASE_URL + "/podcasts" + query
        Analytics.tracker.trackItemEvent("Search", url)
        val postJson = JSONObject()
        postJson.put("languageCode", Locale.getDefault().language)
        enqueueAuthenticated(
            1,
            url,
            postJson,
            false,
            true,
            false,
            null,
            { json ->
                if (json == null) {
                    callbackMapper(null, null)
                } else {
                    val (totalCount, itemsJson) = parsePaging(json)
                    callbackMapper(totalCount, itemsJson.mapArray(PodcastMapper))
                }
            }
        )
    }

    /**
     * Sends an empty body and maps each returned row to a User with ProfileMapper.
     */
    fun searchAccounts(
        query: Query?,
        callbackMapper: (totalCount: Int?, users: List<User>?) -> Unit
    ) {
        val url = BASE_URL + "/accounts" + query
        Analytics.tracker.trackItemEvent("Search", url)
        enqueueAuthenticated(
            1,
            url,
            JSONObject(),
            false,
            true,
            false,
            null,
            { json ->
                if (json == null) {
                    callbackMapper(null, null)
                } else {
                    val (totalCount, usersJson) = parsePaging(json)
                    callbackMapper(totalCount, usersJson.mapArray(ProfileMapper))
                }
            }
        )
    }
}
