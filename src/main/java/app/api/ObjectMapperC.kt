/*
 * Passes one JSON object through parsePlaylist, giving the PlaylistItem list elements.
 */
package app.api

import app.feed.parsePlaylist
import org.json.JSONObject

val objectMapperC = { json: JSONObject -> json.parsePlaylist() }
