package app.config

/**
 * Points the app's API hosts at one base URL, taken from the system property rallabex.api.url or
 * else the environment variable RALLABEX_API_URL (e.g. http://127.0.0.1:8080). Without either the
 * host is used as written.
 */
object ApiHost {
    private val override: String? by lazy {
        (System.getProperty("rallabex.api.url") ?: System.getenv("RALLABEX_API_URL"))?.trimEnd('/')?.takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun of(host: String): String = override ?: host
}
