/*
 * Builds one CategoryItem from a search suggestion row. Each field is read through its own reader,
 * and a default is used when that reader yields null.
 */
package app.api

import app.feed.DisplayNameReader
import app.feed.DocumentIdReader
import app.feed.ReferenceIdReader
import app.feed.TypeReader
import app.feed.SafeExtractor
import app.feed.UiUtils.runCatchingOrNull
import app.library.CategoryItem
import app.model.enums.BrowseItemType
import com.rallabex.android.R
import org.json.JSONObject

object SearchSuggestionMapper : (JSONObject) -> CategoryItem {
    override fun invoke(json: JSONObject): CategoryItem {
        // The id prefers the reference id, then the document id, then an empty string.
        val id: String = ReferenceIdReader(json).runCatchingOrNull()
            ?: DocumentIdReader(json).runCatchingOrNull()
            ?: ""
        val displayName: String = SafeExtractor.stripHtml(DisplayNameReader(json).runCatchingOrNull() ?: "")
        val type: String = TypeReader(json).runCatchingOrNull() ?: "search"
        // Only the exact type history counts. For example, history gives the history icon and
        // HISTORY, while search or any other value gives the gray search icon and SUGGESTION.
        val isHistory: Boolean = type == "history"
        return CategoryItem(
            id = id,
            name = displayName,
            startIcon = if (isHistory) R.drawable.ic_history else R.drawable.ic_search_gray,
            endIcon = R.drawable.ic_arrow_enter,
            type = if (isHistory) BrowseItemType.HISTORY else BrowseItemType.SUGGESTION
        )
    }
}
