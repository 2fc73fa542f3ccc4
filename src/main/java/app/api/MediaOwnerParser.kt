/*
 * Chooses a parser for one owner entry by trying nested "podcast", "episode" and "playlist"
 * objects in that order, and returns the first one found. An entry with none of them is parsed
 * from its "user" object in basic mode.
 */
package app.api

import app.feed.parseEpisode
import app.feed.parsePlaylist
import app.feed.parsePodcast
import app.feed.parseUserProfile
import app.feed.runCatchingOrNull
import app.model.user.UserWithEmail
import org.json.JSONObject

object MediaOwnerParser : (JSONObject) -> UserWithEmail {
    override fun invoke(json: JSONObject): UserWithEmail {
        // A null result here moves on to the next kind, so a podcast wins over an episode or a
        // playlist in the same entry.
        val pod = runCatchingOrNull { PodcastJsonGetter(json).invoke() }
        if (pod != null) return parsePodcast(pod)
        val ep = runCatchingOrNull { EpisodeJsonGetter(json).invoke() }
        if (ep != null) return parseEpisode(ep)
        val pl = runCatchingOrNull { PlaylistJsonGetter(json).invoke() }
        if (pl != null) return parsePlaylist(pl)
        // If "user" is missing as well, getJSONObject throws JSONException out of invoke.
        return parseUserProfile(json.getJSONObject("user"), basic = true)
    }
}
