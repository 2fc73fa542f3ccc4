/*
 * Fetches the nested "playlist" object. getJSONObject throws JSONException if it is missing.
 */
package app.api

import org.json.JSONObject

class PlaylistJsonGetter(private val json: JSONObject) : () -> JSONObject {
    override fun invoke(): JSONObject = json.getJSONObject("playlist")
}
