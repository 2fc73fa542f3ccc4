/*
 * Turns a paged history reply into a count and a list of CategoryItem rows, each built by
 * HistoryItemParser; a null reply passes two nulls.
 */
package app.api

import app.feed.parsePaging
import app.library.CategoryItem
import app.json.JsonArrayMapper
import org.json.JSONObject

/**
 * Passes a page of history rows to [callback].
 */
internal class HistoryListCallback(
    private val callback: Function2<Int?, List<CategoryItem>?, Unit>,
) : Function1<JSONObject?, Unit> {
    override fun invoke(p1: JSONObject?) {
        val json = p1
        if (json == null) {
            callback(null, null)
        } else {
            val (count, items) = parsePaging(json)
            callback(count, JsonArrayMapper.mapAll(items, HistoryItemParser))
        }
    }
}
