package app.api

import app.feed.parseEpisodeDefault
import app.feed.parsePlaylist
import app.feed.parsePodcast
import app.feed.UiUtils.runCatchingOrNull
import app.model.user.UserWithEmail
import org.json.JSONObject

internal object EpisodeLookupParser : Function1<JSONObject, UserWithEmail> {
    override fun invoke(json: JSONObject): UserWithEmail {
        // A failed playlist parse yields null and falls through to the episode branch;
        // getJSONObject then throws if "episode" is absent too.
        val podcastJson = runCatchingOrNull { json.parsePlaylist() }
        if (podcastJson != null) {
            return podcastJson.parsePodcast()
        }
        val episodeJson = json.getJSONObject("episode")
        return parseEpisodeDefault(episodeJson)
    }
}
