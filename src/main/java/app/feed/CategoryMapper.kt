package app.feed

import analytics.CategoryCatalog
import app.library.DefaultIdItem
import app.model.enums.PodcastCategory
import org.json.JSONObject

/**
 * One element of a podcast's categories, {nameKey, parentKey}, named as the category catalog names
 * it (the key itself when the catalog has no such entry).
 */
object CategoryMapper : (JSONObject) -> DefaultIdItem {
    override fun invoke(json: JSONObject): DefaultIdItem {
        val nameKey = json.getString("nameKey")
        val category = PodcastCategory.values().firstOrNull { it.label == json.optString("parentKey") }
        val name = CategoryCatalog.topCategories.firstNotNullOfOrNull { top ->
            if (top.id == nameKey) top.name else top.children?.firstOrNull { it.id == nameKey }?.name
        }
        return DefaultIdItem(nameKey, name ?: nameKey, category)
    }
}
