package app.api

import app.feed.parsePodcast
import app.library.PodcastItem
import org.json.JSONObject

/**
 * Maps a subscriptions page item to a [PodcastItem].
 */
internal object UserParser : Function1<JSONObject, PodcastItem> {
    /**
     * Nothing is caught here, so a parsePodcast exception reaches the mapper.
     */
    override fun invoke(p1: JSONObject): PodcastItem = parsePodcast(p1)
}
