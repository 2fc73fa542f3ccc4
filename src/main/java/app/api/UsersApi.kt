/*
 * Wraps the user endpoints, sending every request through NetworkHelper.enqueueAuthenticated. Each
 * GET list method builds a URL, asks for the response to be cached, and splits the reply with
 * parsePaging into a count and a JSON array. It then maps that array with a method-specific mapper
 * before handing both to the caller. The PUT, POST and confirmation methods report only whether a
 * non-null reply arrived. A null reply always reaches list callbacks as two nulls. Several methods
 * are plain aliases that delegate to another method with the same arguments.
 */
package app.api

import app.config.ApiHost
import app.feed.UiUtils
import app.feed.parsePaging
import app.feed.parseUserProfile
import app.library.Episode
import app.library.Query
import app.model.user.User
import app.network.NetworkHelper
import app.json.JsonArrayMapper
import android.net.Uri
import com.android.volley.Request
import org.json.JSONObject

/**
 * User endpoints under [baseUrl].
 */
object UsersApi {

    @JvmField
    val baseUrl = ApiHost.of("https://api.service.example") + "/users"
    /**
     * basePath and BASE are getters that return the same baseUrl string on every access.
     */
    val basePath get() = baseUrl
    val BASE get() = baseUrl

    /** GET /users/me */
    fun getMe(callback: (User?) -> Unit) {
        // Cached GET; a null reply gives a null User, otherwise parseUserProfile builds it from
        // the whole body.
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = "$baseUrl/me",
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) callback(null)
                else callback(parseUserProfile(json))
            }
        )
    }

    /** GET /users/me/subscription-episodes */
    fun getSubscriptionEpisodes(
        query: Query?,
        callback: (count: Int?, items: List<Episode>?) -> Unit
    ) {
        // UrlBuilder gets a fresh StringBuilder on each call, so no buffer is shared between
        // requests; query may be null here.
        val url = UrlBuilder.build(StringBuilder(), baseUrl, "/me/subscription-episodes", query)
        // The page index falls back to 0 when either query or its page is null, and is handed to
        // the item mapper along with the query.
        val pageIdx = query?.page ?: 0
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = url,
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    // A null reply reaches the caller as a null count and a null list, which
                    // callers can tell apart from an empty page.
                    callback(null, null)
                } else {
                    // parsePaging returns a pair, destructured here into the total count and the
                    // raw items array.
                    val (count, items) = parsePaging(json)
                    callback(
                        count,
                        JsonArrayMapper.mapAllWith(
                            items,
                            SearchPlaylistItemMapper(query, pageIdx),
                        ),
                    )
                }
            }
        )
    }

    /** GET /users/me/continue-listening */
    fun getContinueListening(query: Query, callback: (count: Int?, items: List<Episode>?) -> Unit) {
        // Unlike the other paged routes here, this one takes a non-null Query.
        val url = UrlBuilder.build(StringBuilder(), baseUrl, "/me/continue-listening", query)
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = url,
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null)
                } else {
                    // This reply is not split with parsePaging: the count and the list are read by
                    // their own extractors. A null count becomes 0 and a null list becomes a new
                    // empty mutable list, so a non-null reply never yields null values.
                    callback(
                        UiUtils.runCatchingOrNull { ContinueListeningCountExtractor(json)() } ?: 0,
                        UiUtils.runCatchingOrNull { ContinueListeningSupplier(json)() } ?: mutableListOf()
                    )
                }
            }
        )
    }

    /** GET /users/{userId}/liked-playlists */
    fun getLikedPlaylists(userId: String?, query: Query?,
        callback: (count: Int?, items: List<app.library.PlaylistItem>?) -> Unit
    ) {
        // The string form of query is appended straight after the path, unlike the routes built
        // with UrlBuilder.
        val url = "$baseUrl/$userId/liked-playlists$query"
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = url,
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null)
                } else {
                    val (count, items) = parsePaging(json)
                    callback(
                        count,
                        JsonArrayMapper.mapAll(items, PodcastParser)
                    )
                }
            }
        )
    }

    /** GET /users/me/listen-later */
    fun getListenLater(query: Query?,
        callback: (count: Int?, items: List<Episode>?) -> Unit
    ) {
        val url = UrlBuilder.build(StringBuilder(), baseUrl, "/me/listen-later", query)
        // As in getSubscriptionEpisodes, a missing query or page gives index 0; here
        // EpisodeMapperB receives it.
        val pageIdx = query?.page ?: 0
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = url,
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null)
                } else {
                    val (count, items) = parsePaging(json)
                    callback(
                        count,
                        JsonArrayMapper.mapAllWith(items, EpisodeMapperB(query, pageIdx))
                    )
                }
            }
        )
    }

    /**
     * Alias that forwards unchanged to getListenLater.
     */
    fun getListenLaterItems(query: Query?, callback: (count: Int?, items: List<Episode>?) -> Unit) = getListenLater(query, callback)

    /**
     * A second alias of getListenLater with the same behaviour.
     */
    fun queryListenLater(query: Query?, callback: (count: Int?, items: List<Episode>?) -> Unit) = getListenLater(query, callback)

    /** GET /users/me/listen-later-finished-ids */
    fun getListenLaterFinishedIds(callback: (count: Int?, ids: List<String>?) -> Unit) {
        // No query is sent; the whole id list comes from one cached GET, and each item is mapped
        // with IdParser.
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = "$baseUrl/me/listen-later-finished-ids",
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null)
                } else {
                    val (count, items) = parsePaging(json)
                    callback(count, JsonArrayMapper.mapAll(items, IdParser))
                }
            }
        )
    }

    /** GET /users/me/listen-later-ids */
    fun getListenLaterIds(callback: (count: Int?, ids: List<String>?) -> Unit) {
        // Same shape as getListenLaterFinishedIds, but each item is mapped with idExtractor
        // instead of IdParser.
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = "$baseUrl/me/listen-later-ids",
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null)
                } else {
                    val (count, items) = parsePaging(json)
                    callback(count, JsonArrayMapper.mapAll(items, idExtractor))
                }
            }
        )
    }

    /** GET /users/{userId}/created-playlists */
    fun getCreatedPlaylists(userId: String?, query: Query?,
        callback: (count: Int?, items: List<app.library.PlaylistItem>?) -> Unit
    ) {
        // The path is built the same way as in getLikedPlaylists, with the string form of query
        // appended directly.
        val url = "$baseUrl/$userId/created-playlists$query"
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = url,
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null)
                } else {
                    val (count, items) = parsePaging(json)
                    callback(
                        count,
                        JsonArrayMapper.mapAll(items, EpisodeMapper)
                    )
                }
            }
        )
    }

    /** GET /users/me/created-playlists */
    fun getMyCreatedPlaylists(query: Query,
        callback: (count: Int?, items: List<app.library.PlaylistItem>?) -> Unit
    ) {
        // Paths under /me are built with UrlBuilder, and the items are mapped with objectMapperB.
        val url = UrlBuilder.build(StringBuilder(), baseUrl, "/me/created-playlists", query)
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = url,
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null)
                } else {
                    val (count, items) = parsePaging(json)
                    callback(count, JsonArrayMapper.mapAll(items, objectMapperB))
                }
            }
        )
    }

    /** GET /users/me/liked-playlists */
    fun getMyLikedPlaylists(query: Query,
        callback: (count: Int?, items: List<app.library.PlaylistItem>?) -> Unit
    ) {
        // Same as getMyCreatedPlaylists, except for the liked-playlists path and objectMapperE as
        // the mapper.
        val url = UrlBuilder.build(StringBuilder(), baseUrl, "/me/liked-playlists", query)
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = url,
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null)
                } else {
                    val (count, items) = parsePaging(json)
                    callback(count, JsonArrayMapper.mapAll(items, objectMapperE))
                }
            }
        )
    }

    /** GET /users/me/subscriptions */
    fun getMySubscriptions(query: Query,
        callback: (count: Int?, items: List<app.library.PodcastItem>?) -> Unit
    ) {
        // Each subscriptions item becomes a PodcastItem through UserParser.
        val url = UrlBuilder.build(StringBuilder(), baseUrl, "/me/subscriptions", query)
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = url,
            body = JSONObject(),
            cacheResponse = true,
            callback = { json ->
                if (json == null) {
                    callback(null, null)
                } else {
                    val (count, items) = parsePaging(json)
                    callback(
                        count,
                        JsonArrayMapper.mapAll(items, UserParser)
                    )
                }
            }
        )
    }

    /**
     * Alias that forwards to getMySubscriptions.
     */
    fun getSubscriptions(query: Query, callback: (count: Int?, items: List<app.library.PodcastItem>?) -> Unit) = getMySubscriptions(query, callback)

    /** GET /users/me/send-confirmation */
    fun sendConfirmation(callback: (success: Boolean) -> Unit) {
        // Success means only that a non-null reply arrived; the body is not read. This call passes
        // useDefaultToken = false, while sendPasswordResetConfirmation passes true.
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = "$baseUrl/me/send-confirmation",
            body = JSONObject(),
            useDefaultToken = false,
            callback = { json -> callback(json != null) }
        )
    }

    /**
     * GET /users/{email}/send-password-reset-confirmation
     *
     * A missing email is sent as the path segment `a`.
     */
    fun sendPasswordResetConfirmation(email: String?, callback: (success: Boolean) -> Unit) {
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.GET,
            url = "$baseUrl/${Uri.encode(email ?: "a")}/send-password-reset-confirmation",
            body = JSONObject(),
            useDefaultToken = true,
            callback = { json -> callback(json != null) }
        )
    }

    /**
     * POST /users/me/send-registration-token
     *
     * A blank token fails right away without a request.
     */
    fun sendRegistrationToken(token: String, callback: (success: Boolean) -> Unit) {
        // Whitespace-only input also fails: for "   ", trim gives an empty string, so the callback
        // gets false and no request is queued.
        if (token.trim().isEmpty()) { callback(false); return }
        // The token is sent as given, untrimmed, under the registrationToken key.
        val body = JSONObject().apply { put("registrationToken", token) }
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.POST,
            url = "$baseUrl/me/send-registration-token",
            body = body,
            callback = { json -> callback(json != null) }
        )
    }

    /**
     * PUT /users/me/notifications-settings
     */
    fun updateNotificationsSettings(json: JSONObject, callback: (success: Boolean) -> Unit) {
        // The caller's JSONObject is sent as the request body without any change.
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.PUT,
            url = "$baseUrl/me/notifications-settings",
            body = json,
            callback = { resp -> callback(resp != null) }
        )
    }

    /**
     * PUT /users/me/privacy-settings
     */
    fun updatePrivacySettings(
        subscriptionsPrivate: Boolean,
        savedPlaylistsPrivate: Boolean,
        callback: (success: Boolean) -> Unit
    ) {
        // Both flags are always sent together, so each call sets both privacy options at once.
        val json = JSONObject().apply {
            put("makeMySubscriptionsPrivate", subscriptionsPrivate)
            put("makeAllMySavedPlaylistPrivate", savedPlaylistsPrivate)
        }
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.PUT,
            url = "$baseUrl/me/privacy-settings",
            body = json,
            callback = { resp -> callback(resp != null) }
        )
    }

    /**
     * PUT /users/me
     * Callback: true when a non-null JSON response arrived.
     */
    fun updateProfile(json: JSONObject, callback: (success: Boolean) -> Unit) {
        // The caller-built JSONObject is the whole PUT body; the reply content is ignored beyond
        // its null check.
        NetworkHelper.enqueueAuthenticated(
            method = Request.Method.PUT,
            url = "$baseUrl/me",
            body = json,
            callback = { resp -> callback(resp != null) }
        )
    }
}
