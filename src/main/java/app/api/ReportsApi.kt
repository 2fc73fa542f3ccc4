package app.api

import app.config.ApiHost

/**
 * Reports endpoints under [baseUrl].
 */
object ReportsApi {

    /**
     * Root URL for the reports endpoints, on the same host as the other Api objects.
     */
    val baseUrl = ApiHost.of("https://api.service.example") + "/reports"
    val reportUrl get() = baseUrl
}
