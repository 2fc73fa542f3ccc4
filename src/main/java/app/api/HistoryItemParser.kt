/*
 * Converts one history JSON object into a CategoryItem row with a history start icon, a clear end
 * icon, type HISTORY and expanded set to true.
 */
package app.api

import app.feed.EntryIdReader
import app.feed.SafeExtractor
import app.feed.RecordKeyReader
import app.feed.TitleReader
import app.feed.UiUtils
import app.library.CategoryItem
import app.model.enums.BrowseItemType
import com.rallabex.android.R
import org.json.JSONObject

/**
 * Maps a history JSON object to a history row that can be removed.
 */
internal object HistoryItemParser : Function1<JSONObject, CategoryItem> {
    override fun invoke(obj: JSONObject): CategoryItem {
        // The id tries EntryIdReader, then RecordKeyReader, then falls back to an empty string;
        // the title is passed through stripHtml and is empty when absent.
        return CategoryItem(
            id = UiUtils.runCatchingOrNull { EntryIdReader(obj)() }
                ?: UiUtils.runCatchingOrNull { RecordKeyReader(obj)() }
                ?: "",
            name = SafeExtractor.stripHtml(
                UiUtils.runCatchingOrNull { TitleReader(obj)() }.orEmpty(),
            ),
            startIcon = R.drawable.ic_history,
            endIcon = R.drawable.ic_clear_gray,
            type = BrowseItemType.HISTORY,
            expanded = true,
        )
    }
}
