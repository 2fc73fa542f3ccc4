/*
 * Returns null for a null object. Otherwise getBoolean throws when the key is missing or not
 * readable as a boolean.
 */
package app.api

import org.json.JSONObject

class SavedPlaylistPrivacyGetter(private val json: JSONObject?) : () -> Boolean? {
    override fun invoke(): Boolean? = json?.getBoolean("makeAllMySavedPlaylistPrivate")
}
