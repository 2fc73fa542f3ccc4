/*
 * Reads "insertedId"; null JSON yields null, and a missing key throws.
 */
package app.api

import org.json.JSONObject

class InsertedIdExtractor(private val json: JSONObject?): () -> String? {
    override operator fun invoke(): String? = json?.getString("insertedId")
}
