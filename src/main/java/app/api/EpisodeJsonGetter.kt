/*
 * Reads the nested "episode" object. getJSONObject throws JSONException when it is absent.
 */
package app.api

import org.json.JSONObject

class EpisodeJsonGetter(private val json: JSONObject) : () -> JSONObject {
    override fun invoke(): JSONObject = json.getJSONObject("episode")
}
