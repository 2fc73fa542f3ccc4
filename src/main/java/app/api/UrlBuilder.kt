package app.api

import app.library.Query

object UrlBuilder {
    /** base + path + the query's suffix (none without a query), appended to sb. */
    @JvmStatic
    fun build(sb: StringBuilder, baseUrl: String, path: String, query: Query?): String =
        sb.append(baseUrl).append(path).append(query?.toString().orEmpty()).toString()
}
