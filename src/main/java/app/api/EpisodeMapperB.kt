/*
 * Parses one row as an episode, offset by computeOffset from its index, the filter and the page
 * offset; a null filter throws.
 */
package app.api

import app.feed.computeOffset
import app.feed.parseEpisode
import app.library.Episode
import app.library.Query
import org.json.JSONObject

internal class EpisodeMapperB(private val filter: Query?, private val offset: Int) : Function2<JSONObject, Int, Episode> {
    override fun invoke(obj: JSONObject, index: Int): Episode {
        return obj.parseEpisode(computeOffset(index, filter!!, offset))
    }
}
