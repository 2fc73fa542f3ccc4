/*
 * Turns one category JSON object into a CategoryItem for the paged list in CategoryPageHandler,
 * which drops the nulls returned here. The name key is required, and the parent key picks the
 * category. The parent key is matched against PodcastCategory labels, and the match chooses a
 * fixed id, title resource, icon and, for most categories, a CategoryCatalog subcategory list. The
 * name key becomes a slug that names a string resource, and that string replaces the item's name2.
 * So the built-in title and the displayed name can come from different resources.
 */
package app.api

import app.feed.AppGlobals
import app.feed.NameKeyReader
import app.feed.ParentKeyReader
import app.feed.UiUtils.getDefaultContext
import app.feed.UiUtils.getStringRes
import app.feed.runCatchingOrNull
import app.library.CategoryItem
import app.model.enums.BrowseItemType
import app.model.enums.PodcastCategory
import analytics.CategoryCatalog
import com.rallabex.android.R
import org.json.JSONObject

/**
 * Stateless mapper handed to JsonArrayMapper.mapArray; a null result marks a row to skip.
 */
internal object CategoryParser : Function1<JSONObject, CategoryItem?> {
    override fun invoke(obj: JSONObject): CategoryItem? {
        // Only a null name key ends parsing early; a null parent key still reaches the category
        // lookup below, which throws unless some category's label equals it.
        val nameKey = runCatchingOrNull(NameKeyReader(obj))
        val parentKey = runCatchingOrNull(ParentKeyReader(obj))
        if (nameKey == null) return null
        val slug = AppGlobals.toSlug(nameKey)
        // The name shown is the app's string named by the slug; a key without one shows the slug.
        val context = getDefaultContext()
        // getIdentifier gives 0 when no string resource has the slug's name, and getString(0) then
        // throws, so the slug fallback applies.
        val translatedName = runCatchingOrNull { context.getString(context.resources.getIdentifier(slug, "string", context.packageName)) } ?: slug
        // Throws NoSuchElementException when no category matches the parent key
        val label = PodcastCategory.values().first { it.label == parentKey }
        // Every listed branch passes a fixed id, its own string resource and icon, a null fourth
        // argument and the CATEGORY type. Categories without a branch fall to else, which builds
        // the id "all" with the R.string.any text.
        val item = when (label) {
            PodcastCategory.TV_FILM -> CategoryItem("tv_film", getStringRes(R.string.tv_film), R.drawable.ic_movie, null, BrowseItemType.CATEGORY, CategoryCatalog.tvFilmSubcategories)
            PodcastCategory.COMEDY -> CategoryItem("comedy", getStringRes(R.string.comedy), R.drawable.ic_comedy, null, BrowseItemType.CATEGORY, CategoryCatalog.comedySubcategories)
            PodcastCategory.SOCIETY_CULTURE -> CategoryItem("society_culture", getStringRes(R.string.society_culture), R.drawable.ic_society_culture, null, BrowseItemType.CATEGORY, CategoryCatalog.societySubcategories)
            PodcastCategory.SCIENCE -> CategoryItem("science", getStringRes(R.string.science), R.drawable.ic_science, null, BrowseItemType.CATEGORY, CategoryCatalog.scienceSubcategories)
            PodcastCategory.HEALTH_FITNESS -> CategoryItem("health_fitness", getStringRes(R.string.health_fitness), R.drawable.ic_fitness, null, BrowseItemType.CATEGORY, CategoryCatalog.healthSubcategories)
            PodcastCategory.KIDS_FAMILY -> CategoryItem("kids_family", getStringRes(R.string.kids_family), R.drawable.ic_kids_family, null, BrowseItemType.CATEGORY, CategoryCatalog.kidsSubcategories)
            PodcastCategory.RELIGION_SPIRITUALITY -> CategoryItem("religion_spirituality", getStringRes(R.string.religion_spirituality), R.drawable.ic_religion_spirituality, null, BrowseItemType.CATEGORY, CategoryCatalog.religionSubcategories)
            PodcastCategory.NEWS -> CategoryItem("news", getStringRes(R.string.news), R.drawable.ic_news, null, BrowseItemType.CATEGORY, CategoryCatalog.newsSubcategories)
            PodcastCategory.BUSINESS -> CategoryItem("business", getStringRes(R.string.business), R.drawable.ic_business, null, BrowseItemType.CATEGORY, CategoryCatalog.businessSubcategories)
            // HISTORY, like GOVERNMENT, TECHNOLOGY and TRUE_CRIME, is built without a subcategory
            // list argument.
            PodcastCategory.HISTORY -> CategoryItem("history", getStringRes(R.string.history), R.drawable.ic_history_cat, null, BrowseItemType.CATEGORY)
            PodcastCategory.FICTION -> CategoryItem("fiction", getStringRes(R.string.fiction), R.drawable.ic_fiction, null, BrowseItemType.CATEGORY, CategoryCatalog.fictionSubcategories)
            PodcastCategory.GOVERNMENT -> CategoryItem("government", getStringRes(R.string.government), R.drawable.ic_government, null, BrowseItemType.CATEGORY)
            PodcastCategory.EDUCATION -> CategoryItem("education", getStringRes(R.string.education), R.drawable.ic_education, null, BrowseItemType.CATEGORY, CategoryCatalog.educationSubcategories)
            PodcastCategory.LEISURE -> CategoryItem("leisure", getStringRes(R.string.leisure), R.drawable.ic_leisure, null, BrowseItemType.CATEGORY, CategoryCatalog.leisureSubcategories)
            PodcastCategory.MUSIC -> CategoryItem("music", getStringRes(R.string.music), R.drawable.ic_music, null, BrowseItemType.CATEGORY, CategoryCatalog.musicSubcategories)
            PodcastCategory.ARTS -> CategoryItem("arts", getStringRes(R.string.arts), R.drawable.ic_arts, null, BrowseItemType.CATEGORY, CategoryCatalog.artsSubcategories)
            PodcastCategory.TECHNOLOGY -> CategoryItem("technology", getStringRes(R.string.technology), R.drawable.ic_tech, null, BrowseItemType.CATEGORY)
            PodcastCategory.SPORTS -> CategoryItem("sports", getStringRes(R.string.sports), R.drawable.ic_sports, null, BrowseItemType.CATEGORY, CategoryCatalog.sportsSubcategories)
            // This id is written with a hyphen, while its string resource name uses an underscore.
            PodcastCategory.TRUE_CRIME -> CategoryItem("true-crime", getStringRes(R.string.true_crime), R.drawable.ic_true_crime, null, BrowseItemType.CATEGORY)
            else -> CategoryItem("all", getStringRes(R.string.any), R.drawable.ic_category, null, BrowseItemType.CATEGORY)
        }
        // Set after construction so every branch, including "all", shows the string of the name
        // key.
        item.name2 = translatedName
        return item
    }
}
