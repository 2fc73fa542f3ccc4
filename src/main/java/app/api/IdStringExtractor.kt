/*
 * Deferred read of "id"; invoking it throws JSONException when the key is absent.
 */
package app.api

import org.json.JSONObject

class IdStringExtractor(private val json: JSONObject): () -> String? {
    override operator fun invoke(): String? = json.getString("id")
}
