/*
 * Maps each element of the continueListeningRows array through ProfileParser; org.json's
 * getJSONArray throws JSONException when that key is absent.
 */
package app.api

import app.json.mapArray
import app.library.Episode
import org.json.JSONObject

class ContinueListeningSupplier(private val json: JSONObject) : () -> List<Episode>? {
    override fun invoke(): List<Episode>? {
        return json.getJSONArray("continueListeningRows")?.mapArray(ProfileParser)
    }
}
