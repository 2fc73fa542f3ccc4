package app.api

import app.feed.parseEpisode
import app.feed.parsePodcast
import app.feed.UiUtils.runCatchingOrNull
import app.model.user.UserWithEmail
import org.json.JSONObject

internal object EpisodeLookupParser : Function1<JSONObject, UserWithEmail> {
    override fun invoke(json: JSONObject): UserWithEmail {
        // A row without a podcast falls through to the episode branch; getJSONObject then throws
        // if "episode" is absent too.
        val podcastJson = runCatchingOrNull { PodcastJsonGetter(json)() }
        if (podcastJson != null) {
            return podcastJson.parsePodcast()
        }
        val episodeJson = json.getJSONObject("episode")
        return parseEpisode(episodeJson)
    }
}
