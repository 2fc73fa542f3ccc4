/*
 * Adapts a paged JSON reply into a category list: a null page gives (null, null); otherwise
 * parsePaging splits it, CategoryParser maps each row, and the rows it returns null for are
 * dropped.
 */
package app.api

import app.feed.parsePaging
import app.json.JsonArrayMapper
import app.library.CategoryItem
import org.json.JSONObject

internal class CategoryPageHandler(private val callback: (Int?, List<CategoryItem>?) -> Unit) : Function1<JSONObject?, Unit> {
    override fun invoke(page: JSONObject?) {
        if (page == null) {
            callback.invoke(null, null)
        } else {
            val pair = parsePaging(page)
            val mapArray = JsonArrayMapper.mapArray(pair.second, CategoryParser)
            val filterNotNull = mapArray.filterNotNull()
            callback.invoke(pair.first, filterNotNull)
        }
    }
}
