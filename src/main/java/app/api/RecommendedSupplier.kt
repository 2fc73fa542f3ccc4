/*
 * A null object gives null; a missing recommendedEpisodesAndPodcasts key makes getBoolean throw
 * JSONException.
 */
package app.api

import org.json.JSONObject

class RecommendedSupplier(private val json: JSONObject?) : () -> Boolean? {
    override fun invoke(): Boolean? {
        return json?.getBoolean("recommendedEpisodesAndPodcasts")
    }
}
