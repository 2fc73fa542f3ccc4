package app.api

import app.config.ApiHost

internal object SearchEndpoints {
    /**
     * Set when the object is first used, from the host setting in effect then.
     */
    val searchQueriesUrl = ApiHost.of("https://api.backend.example") + "/search-queries"
    val baseUrl get() = searchQueriesUrl
}
