package app.api

internal object SearchEndpoints {
    /**
     * Compile-time constant, so its value is inlined wherever it is referenced.
     */
    const val searchQueriesUrl = "https://api.backend.example/search-queries"
}
