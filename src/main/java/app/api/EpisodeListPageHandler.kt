/*
 * Handles a paged reply by mapping each row through EpisodeLookupParser into UserWithEmail values;
 * unlike the category handler, no rows are filtered out, and a null page gives (null, null).
 */
package app.api

import app.feed.parsePaging
import app.json.JsonArrayMapper
import app.model.user.UserWithEmail
import org.json.JSONObject

internal class EpisodeListPageHandler(private val callback: (Int?, List<UserWithEmail>?) -> Unit) : Function1<JSONObject?, Unit> {
    override fun invoke(page: JSONObject?) {
        if (page == null) {
            callback.invoke(null, null)
        } else {
            val pair = parsePaging(page)
            val mapArray = JsonArrayMapper.mapArray(pair.second, EpisodeLookupParser)
            callback.invoke(pair.first, mapArray)
        }
    }
}
