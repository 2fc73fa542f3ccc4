/*
 * Holds a fixed list of podcast categories that is built once, on first read. Each entry is a Tag
 * made from a lower-case key, a string looked up through UiUtils.getStringRes and a background
 * drawable.
 */
package analytics

import app.feed.UiUtils
import app.library.Tag
import com.rallabex.android.R

object PodcastCategoryOptions {
    /**
     * There are nineteen entries, kept in the order written here. Most keys join words with
     * underscores, while true-crime uses a hyphen, so any comparison against keys must use the
     * exact strings shown. Because the list is lazy, the labels are fetched once and keep the
     * language that was in effect at that moment.
     */
    val categories by lazy { listOf(
            Tag("arts", UiUtils.getStringRes(R.string.arts), R.drawable.bg_mona_lisa),
            Tag("business", UiUtils.getStringRes(R.string.business), R.drawable.bg_business),
            Tag("comedy", UiUtils.getStringRes(R.string.comedy), R.drawable.bg_comedy),
            Tag("education", UiUtils.getStringRes(R.string.education), R.drawable.bg_education),
            Tag("fiction", UiUtils.getStringRes(R.string.fiction), R.drawable.bg_fiction),
            Tag("government", UiUtils.getStringRes(R.string.government), R.drawable.bg_government),
            Tag("history", UiUtils.getStringRes(R.string.history), R.drawable.bg_history),
            Tag("health_fitness", UiUtils.getStringRes(R.string.health_fitness), R.drawable.bg_health_fitness),
            Tag("kids_family", UiUtils.getStringRes(R.string.kids_family), R.drawable.bg_kids_family),
            Tag("leisure", UiUtils.getStringRes(R.string.leisure), R.drawable.bg_leisure),
            Tag("music", UiUtils.getStringRes(R.string.music), R.drawable.bg_music),
            Tag("news", UiUtils.getStringRes(R.string.news), R.drawable.bg_news),
            Tag("religion_spirituality", UiUtils.getStringRes(R.string.religion_spirituality), R.drawable.bg_religion_spirituality),
            Tag("science", UiUtils.getStringRes(R.string.science), R.drawable.bg_science),
            Tag("society_culture", UiUtils.getStringRes(R.string.society_culture), R.drawable.bg_society_culture),
            Tag("sports", UiUtils.getStringRes(R.string.sports), R.drawable.bg_sports),
            Tag("technology", UiUtils.getStringRes(R.string.technology), R.drawable.bg_technology),
            Tag("true-crime", UiUtils.getStringRes(R.string.true_crime), R.drawable.bg_true_crime),
            Tag("tv_film", UiUtils.getStringRes(R.string.tv_film), R.drawable.bg_tv_film)
    )}
}
