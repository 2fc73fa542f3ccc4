package app.api

import app.json.mapArray
import org.json.JSONObject

class ContinueListeningSupplier(private val json: JSONObject) : () -> List<ContinueListeningRow>? {
    override fun invoke(): List<ContinueListeningRow>? {
        // getJSONArray throws JSONException when the key is missing; each element is mapped by
        // ProfileParser.
        return json.getJSONArray("continueListeningRows")?.mapArray(ProfileParser)
    }
}
