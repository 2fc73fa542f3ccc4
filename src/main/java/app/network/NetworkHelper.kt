/*
 * Builds Volley JSON requests with Basic or Bearer Authorization headers and adds them to the
 * session request queue. Both entry points can first cancel queued requests for the same URL, pick
 * credentials, and then call sendJsonRequest. The request there sends a fixed body, parses replies
 * into JSONObject, and reports failures to analytics. When caching is on and no connection is
 * available, it answers from Volley's cached entry instead of returning null.
 */
package app.network

import com.amplitude.api.Identify
import android.util.Base64

import app.feed.UiUtils
import app.login.BaseFragment
import app.model.enums.AuthScheme

import analytics.Analytics

import com.android.volley.Cache
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest

import app.config.ApiKeys

import java.nio.charset.Charset

import app.feed.SessionManager
import app.prefs.ListSorter
import app.util.normalize

import listener.FirstAnswer
import listener.JsonErrorListener
import listener.JsonResponseListener

import org.json.JSONObject

// region Network
object NetworkHelper {
    /**
     * Starts from the headers Volley parses, or an empty entry if none are found. It then sets a
     * soft expiry 180,000 ms (3 minutes) after now and a hard expiry 86,400,000 ms (24 hours)
     * after now, and copies the body, dates and headers into it.
     */
    fun applyCacheHeaders(
        response: NetworkResponse,
    ){
        var entry = HttpHeaderParser.parseCacheHeaders(response)
        if (entry == null) {
            entry = Cache.Entry()
        }
        val now = System.currentTimeMillis()
        val cacheHitButRefreshed = 3 * 60 * 1000
        val cacheExpired = 24 * 60 * 60 * 1000
        val softExpire = now + cacheHitButRefreshed
        val ttl = now + cacheExpired
        entry.data = response.data
        entry.softTtl = softExpire.toLong()
        entry.ttl = ttl.toLong()
        val serverDate = response.headers?.get("Date")
        if (serverDate != null) {
            entry.serverDate = HttpHeaderParser.parseDateAsEpoch(serverDate)
        }
        val lastModified = response.headers?.get("Last-Modified")
        if (lastModified != null) {
            entry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified)
        }
        entry.responseHeaders = response.headers
    }

    fun postJsonWithToken(
        method: Int,
        url: String,
        user: String,
        pass: String,
        cacheResponse: Boolean = false,
        refreshCache: Boolean = true,
        callback: (JSONObject?) -> Unit
    ) {

        // Cancels pending requests whose URL matches exactly, so that a repeated call replaces an
        // earlier one still in flight.
        if (refreshCache) {
            val preferences = ListSorter.getInstance()
            val requestQueue = preferences.requestQueue
            requestQueue.cancelAll(RequestQueue.RequestFilter { req -> req.url == url })
        }
        // The body carries only the application access token, while the caller's user and password
        // go into a Basic Authorization header.
        val postParams = JSONObject()
        postParams.put(
            "access_token", ApiKeys.accessToken
        )
        sendJsonRequest(method, postParams,
            buildAuthHeaders(AuthScheme.BASIC, user, pass),
            url, cacheResponse,
            callback
        )
    }

    @JvmStatic
    fun enqueueAuthenticated(
        method: Int,
        url: String,
        body: JSONObject,
        useDefaultToken: Boolean = false,
        cacheResponse: Boolean = false,
        refreshCache: Boolean = true,
        accessToken: String? = null,
        callback: (JSONObject?) -> Unit
    ) {
        UiUtils.runCatchingOrNull {
            if (refreshCache) {
                val preferences = ListSorter.getInstance()
                val requestQueue = preferences.requestQueue
                requestQueue.cancelAll(RequestQueue.RequestFilter { req -> req.url == url })
            }
            // An explicit accessToken wins. Otherwise useDefaultToken selects the application
            // token over the session token. For example, with no explicit token, useDefaultToken
            // false and an empty session token, the check below falls back to ApiKeys.accessToken.
            var token = accessToken
            if(token == null){
                token = if(useDefaultToken){
                    ApiKeys.accessToken
                } else{
                    SessionManager.getInstance().getAccessToken()
                }
            }
            if (token == "") token = ApiKeys.accessToken
            sendJsonRequest(
                method, body,
                buildAuthHeaders(AuthScheme.BEARER, token = token),
                url, cacheResponse,
                callback
            )
        }
    }

    fun sendJsonRequest(
        method: Int,
        jsonBody: JSONObject,
        authHeaders: HashMap<String, String>,
        url: String,
        cacheResponse: Boolean,
        onCompletion: (JSONObject?) -> Unit
    ) {
        // Every completion path below calls this FirstAnswer wrapper, never the original callback.
        @Suppress("NAME_SHADOWING") val onCompletion = FirstAnswer(onCompletion)
        // Serialized once here. Because null is passed as the request JSON, getBody is what
        // supplies these bytes.
        val requestBody = jsonBody.toString()
        object : JsonObjectRequest(
            method, url,
            null,
            JsonResponseListener(onCompletion),
            JsonErrorListener(onCompletion)
        ) {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getHeaders(): MutableMap<String, String> {
                return authHeaders
            }

            // A blank body becomes an empty JSONObject, so an empty reply still succeeds. Any
            // decoding or parsing exception becomes a ParseError.
            override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
                return try {
                    val body = String(response.data, Charset.defaultCharset())
                    val json = JSONObject(if (body.isBlank()) "{}" else body)
                    if (cacheResponse) {
                        applyCacheHeaders(response)
                    }
                    Response.success(json, HttpHeaderParser.parseCacheHeaders(response))
                } catch (e: Throwable) {
                    Response.error(ParseError(e))
                }
            }

            // Each failure sends a "Network error" event with the screen name, device info and
            // URL. If a server response exists, it adds the status code, network time and
            // notModified. It also adds 1 to the "Total Network error" user property.
            override fun deliverError(error: VolleyError) {
                val analytics = Analytics
                val current = BaseFragment.currentFragment
                val fragmentName =
                    (current?.screenName ?: "").normalize()


                val params = JSONObject()
                params.put("fragmentName", fragmentName)
                analytics.addDeviceInfo(params)

                params.put("url", url)
                val networkResponse = error.networkResponse
                when (networkResponse) {
                    null -> {
                        params.put("connection", "failed")
                    }

                    else -> {
                        params.put("connection", "successful")
                        params.put(
                            "statusCode",
                            networkResponse.statusCode
                        )
                        params.put(
                            "networkTimeMs",
                            networkResponse.networkTimeMs
                        )
                        params.put(
                            "notModified",
                            networkResponse.notModified
                        )
                    }
                }
                analytics.sendEvent(
                    "Network error",
                    params
                )


                val identify = Identify()
                identify.add(
                    "Total Network error",     1
                )
                analytics.sendIdentify(
                    identify
                )

                // Without a connection, answer from the cached entry instead of failing.
                val entry = cacheEntry
                // Instead of failing, it re-parses the cached bytes as a 200 response and delivers
                // that result on the main thread. This skips both onCompletion(null) and the
                // default error delivery.
                if (error is NoConnectionError && cacheResponse && entry != null) {
                    UiUtils.runOnMainThread {
                        val cached = parseNetworkResponse(
                            NetworkResponse(200, entry.data, false, 0L, entry.allResponseHeaders)
                        )
                        deliverResponse(cached.result)
                    }
                    return
                }
                onCompletion(null)
                super.deliverError(error)
            }

            override fun parseNetworkError(volleyError: VolleyError): VolleyError {
                // Uses the same cached-fallback test as deliverError. On every other failure,
                // onCompletion(null) is posted here and also called again in deliverError.
                if (!(volleyError is NoConnectionError && cacheResponse && cacheEntry != null)) {
                    UiUtils.runOnMainThread { onCompletion(null) }
                }
                return volleyError
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }.apply {
            // Allows a 7,500 ms timeout and one retry. With a backoff multiplier of 1.0, Volley's
            // retry timeout becomes 15,000 ms.
            setRetryPolicy(
                DefaultRetryPolicy(
                    7500,
                    1, 1.0f
                )
            )
            SessionManager.getInstance().getRequestQueue().add(this)
        }
    }
    /**
     * Throws an Error, not an Exception, when the chosen scheme lacks its credentials, and returns
     * an empty map for any other scheme. For Basic, email "a" and password "b" give "a:b", which
     * encodes to "Basic YTpi". NO_WRAP keeps the value on one line.
     */
    fun buildAuthHeaders(authScheme: AuthScheme, email: String? = null, password: String? = null, token: String? = null): HashMap<String, String> {
        val headers = HashMap<String, String>()

        if (authScheme == AuthScheme.BASIC && (email == null || password == null)) {
            throw Error("Username or password is null")
        }

        if (authScheme == AuthScheme.BEARER && (token == null)) {
            throw Error("Token is null")
        }
        when (authScheme) {
            AuthScheme.BASIC -> {
                val auth = "$email:$password"
                val encodedAuth = Base64.encodeToString(auth.toByteArray(), Base64.NO_WRAP)
                headers["Authorization"] = "Basic $encodedAuth"
            }
            AuthScheme.BEARER -> {
                headers["Authorization"] = "Bearer $token"
            }
            else -> {}
        }
        return headers
    }
}
