package app.api

/**
 * Reports endpoints under [baseUrl].
 */
object ReportsApi {

    /**
     * Root URL for the reports endpoints, on the same host as the other Api objects.
     */
    val baseUrl = "https://api.service.example/reports"
}
