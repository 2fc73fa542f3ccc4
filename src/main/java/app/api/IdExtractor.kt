/*
 * Reads the "id" string; getString throws JSONException when it is missing.
 */
package app.api

import org.json.JSONObject

val idExtractor = { json: JSONObject ->
    json.getString("id")
}
