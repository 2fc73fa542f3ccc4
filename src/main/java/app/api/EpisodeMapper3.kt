/*
 * Indexed row mapper that parses an episode using the offset computeOffset(index, filter, offset)
 * yields; the filter must be non-null, or the call throws.
 */
package app.api

import app.feed.computeOffset
import app.feed.parseEpisode
import app.library.Episode
import app.library.Query
import org.json.JSONObject

internal class EpisodeMapper3(private val filter: Query?, private val offset: Int) : Function2<JSONObject, Int, Episode> {
    override fun invoke(obj: JSONObject, index: Int): Episode {
        return obj.parseEpisode(computeOffset(index, filter!!, offset))
    }
}
