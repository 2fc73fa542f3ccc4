/*
 * Implements AuthService over the backend's podcasts path. Each request goes through
 * NetworkHelper.enqueueAuthenticated with a nested callback class that turns the JSON reply into
 * the caller's result. Both save requests report only whether a reply came, with non-null meaning
 * success. The episode listing asks for its reply to be cached, then parses it as a page and maps
 * the rows by index. The filter and its page go into EpisodeMapper3, which works out each
 * episode's offset.
 */
package app.api

import app.config.ApiHost
import app.feed.parsePaging
import app.feed.StringJoiner
import app.json.JsonArrayMapper
import app.library.Episode
import app.library.Query
import app.model.enums.LibrarySection
import app.network.AuthService
import app.network.NetworkHelper
import org.json.JSONObject

internal object PodcastApi : AuthService {

    /**
     * Evaluated once, when the object is first used, from the host that ApiHost.of gives then;
     * baseUrl keeps that same string.
     */
    val podcastsUrl = ApiHost.of("https://api.backend.example") + "/podcasts"
    @JvmField
    val baseUrl = podcastsUrl

    /**
     * Saves the item under playlistId with an empty JSON body, and the section's label goes in as
     * the type query parameter.
     */
    override fun authenticate(itemId: String, playlistId: String, type: LibrarySection, callback: (success: Boolean) -> Unit) {
        NetworkHelper.enqueueAuthenticated(
            method = 3,
            url = "$podcastsUrl/$itemId/save/$playlistId?type=${type.label}",
            body = JSONObject(),
            callback = SavePlaylistCallback(callback)
        )
    }

    /**
     * Sends the caller's jsonObject to podcastsUrl + '/' + episodeId + "/save", joined by
     * StringJoiner.
     */
    override fun postJson(episodeId: String, jsonObject: JSONObject, callback: (success: Boolean) -> Unit) {
        NetworkHelper.enqueueAuthenticated(
            method = 2,
            url = StringJoiner.join(StringBuilder(), podcastsUrl, '/', episodeId, "/save"),
            body = jsonObject,
            callback = SaveCallback(callback)
        )
    }

    fun fetchEpisodes(id: String, filter: Query?, callback: (Int?, List<Episode>?) -> Unit) {
        // The query's string form is appended directly after the episodes path.
        val url = "$podcastsUrl/$id/episodes" + filter
        // The filter's page, or 0 without a filter, is kept so the row mapper can compute each
        // episode's offset.
        val offset = filter?.page ?: 0
        NetworkHelper.enqueueAuthenticated(
            method = 0,
            url = url,
            body = JSONObject(),
            cacheResponse = true,
            callback = EpisodesPageCallback(callback, filter, offset)
        )
    }

    /**
     * A null reply gives (null, null); otherwise each row is mapped with its index through
     * EpisodeMapper3, carrying the filter and the page offset.
     */
    private class EpisodesPageCallback(private val callback: (Int?, List<Episode>?) -> Unit, private val filter: Query?, private val offset: Int) : Function1<JSONObject?, Unit> {
        override fun invoke(json: JSONObject?) {
            if (json == null) {
                callback.invoke(null, null)
            } else {
                val pair = parsePaging(json)
                val mapArrayIndexed = JsonArrayMapper.mapArrayIndexed(pair.second, EpisodeMapper3(filter, offset))
                callback.invoke(pair.first, mapArrayIndexed)
            }
        }
    }

    private class SavePlaylistCallback(private val callback: (Boolean) -> Unit) : Function1<JSONObject?, Unit> {
        override fun invoke(json: JSONObject?) {
            callback(json != null)
        }
    }

    private class SaveCallback(private val callback: (Boolean) -> Unit) : Function1<JSONObject?, Unit> {
        override fun invoke(json: JSONObject?) {
            callback(json != null)
        }
    }
}
