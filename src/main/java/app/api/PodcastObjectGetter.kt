/*
 * Returns the "podcast" child object and throws JSONException when there is none.
 */
package app.api

import org.json.JSONObject

class PodcastObjectGetter(private val json: JSONObject) : () -> JSONObject {
    override fun invoke(): JSONObject = json.getJSONObject("podcast")
}
