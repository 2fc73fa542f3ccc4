/*
 * Supplies localized labels and matching Filter values for the search and library spinners, plus
 * an adapter to show them. Several label lists line up by index with a values list of the same
 * length, so a spinner position picks the Filter at that index. For example, position 1 of
 * sortLabels is upload date and position 1 of sortByValues is Filter("sort-by", "upload-date").
 * Most lists are lazy and built once, while the two language lists are rebuilt on every call from
 * the current default locale.
 */
package analytics

import adapters.BlankTitleAdapter
import app.feed.UiUtils
import app.library.Filter
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import java.util.Locale

object FilterOptions {
    /**
     * The strings are resolved once on first access, and a later locale change leaves them as
     * cached. Index 0 lines up with the empty sort-by value in sortByValues.
     */
    val sortLabels by lazy { listOf(UiUtils.getStringRes(R.string.relevance), UiUtils.getStringRes(R.string.upload_date), UiUtils.getStringRes(R.string.listen_count)) }
    /**
     * Renames the JVM getter of this delegated property so it does not clash with the explicit
     * getShortSortLabels() below.
     */
    @get:JvmName("shortSortLabelsLazy")
    private val shortSortLabels by lazy { listOf(UiUtils.getStringRes(R.string.relevance), UiUtils.getStringRes(R.string.upload_date)) }
    /**
     * The same getter rename, here against getUploadTimeLabels(). Its six labels pair by index
     * with the six entries of uploadDateValues.
     */
    @get:JvmName("uploadTimeLabelsLazy")
    private val uploadTimeLabels by lazy { listOf(UiUtils.getStringRes(R.string.any_time), UiUtils.getStringRes(R.string.last_hour), UiUtils.getStringRes(R.string.today), UiUtils.getStringRes(R.string.this_week), UiUtils.getStringRes(R.string.this_month), UiUtils.getStringRes(R.string.this_year)) }
    val durationLabels by lazy { listOf(UiUtils.getStringRes(R.string.any), UiUtils.getStringRes(R.string.short_5_minutes), UiUtils.getStringRes(R.string.long_22_minutes)) }
    @get:JvmName("fieldLabelsLazy")
    private val fieldLabels by lazy { listOf(UiUtils.getStringRes(R.string.all), UiUtils.getStringRes(R.string.name), UiUtils.getStringRes(R.string.description), UiUtils.getStringRes(R.string.author)) }
    val typeLabels by lazy { listOf(UiUtils.getStringRes(R.string.all), UiUtils.getStringRes(R.string.cap_episode), UiUtils.getStringRes(R.string.cap_podcast)) }
    /**
     * Five entries in the same order as typeValues: all, podcast, episode, playlist, account.
     */
    val searchTypeLabels by lazy { listOf(UiUtils.getStringRes(R.string.all), UiUtils.getStringRes(R.string.cap_podcast), UiUtils.getStringRes(R.string.cap_episode), UiUtils.getStringRes(R.string.cap_playlist), UiUtils.getStringRes(R.string.account)) }
    val playlistTypeLabels by lazy { listOf(UiUtils.getStringRes(R.string.episode_playlist), UiUtils.getStringRes(R.string.podcast_playlist)) }
    /**
     * Three entries matching durationLabels by index; the first carries an empty value and sits at
     * the index of the "any" label.
     */
    val durationValues by lazy { listOf(Filter("duration", ""), Filter("duration", "short"), Filter("duration", "long")) }
    @get:JvmName("fieldValuesLazy")
    private val fieldValues by lazy { listOf(Filter("field", ""), Filter("field", "name"), Filter("field", "description"), Filter("field", "author")) }
    val playlistTypeValues by lazy { listOf(Filter("playlist-type", ""), Filter("playlist-type", "episode"), Filter("playlist-type", "podcast")) }
    val sortByValues by lazy { listOf(Filter("sort-by", ""), Filter("sort-by", "upload-date"), Filter("sort-by", "listen-count")) }
    val typeValues by lazy { listOf(Filter("type", ""), Filter("type", "podcast"), Filter("type", "episode"), Filter("type", "playlist"), Filter("type", "account")) }
    @get:JvmName("uploadDateValuesLazy")
    private val uploadDateValues by lazy { listOf(Filter("upload-date", ""), Filter("upload-date", "last-hour"), Filter("upload-date", "today"), Filter("upload-date", "this-week"), Filter("upload-date", "this-month"), Filter("upload-date", "this-year")) }
    @get:JvmName("shortSortValuesLazy")
    private val shortSortValues by lazy { listOf(Filter("sort-by", ""), Filter("sort-by", "upload-date")) }

    // "Any language", the device language, then every distinct available language sorted by display name
    fun getLanguageLabels() = UiUtils.getStringRes(R.string.any_languages).let { first ->
            listOf(first, Locale.getDefault().displayLanguage.capitalize())
                .plus(Locale.getAvailableLocales()
                    .toList()
                    .distinctBy(Locale::getDisplayLanguage)
                    .sortedBy(Locale::getDisplayLanguage)
                    .map { it.displayLanguage.capitalize() })
        }
    fun getFieldLabels() = fieldLabels
    fun getUploadTimeLabels() = uploadTimeLabels
    /**
     * Builds a BlankTitleAdapter over the given strings with the application context and the
     * item_spinner layout, so no Activity is needed to create it.
     */
    fun createSpinnerAdapter(items: List<String>) = BlankTitleAdapter(RallabexApplication.instance.applicationContext, R.layout.item_spinner, items)

    fun getFieldValues(): List<Filter> {
        return fieldValues
    }

    // Same order as languageLabels, so a label index maps to its filter
    fun getLanguageFilters(): List<Filter> {
        // distinctBy keeps the first locale in getAvailableLocales order for each display name,
        // and that locale's language code becomes the filter value. The device language sits at
        // index 1 and can appear again further down in the sorted tail.
        val first = Filter("language", "")
        return listOf(first, Filter("language", Locale.getDefault().language))
                .plus(Locale.getAvailableLocales()
                        .toList()
                        .distinctBy(Locale::getDisplayLanguage)
                        .sortedBy(Locale::getDisplayLanguage)
                        .map { Filter("language", it.language) })
    }

    fun getUploadDateValues(): List<Filter> {
        return uploadDateValues
    }

    fun getShortSortLabels(): List<String> {
        return shortSortLabels
    }

    fun getShortSortValues(): List<Filter> {
        return shortSortValues
    }
}
