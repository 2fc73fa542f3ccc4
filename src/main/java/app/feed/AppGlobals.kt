package app.feed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.library.Episode
import app.library.PlaylistItem
import app.model.enums.ContentType
import app.model.user.User
import app.subscription.ui.LinkSpan
import com.rallabex.android.R
import org.json.JSONArray
import org.json.JSONObject
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

/** Colours, drawables, text formatting and page parsing shared across screens. */
object AppGlobals {
    /** The context resources are read from (see UiUtils.getDefaultContext). */
    val INSTANCE: Context get() = UiUtils.getDefaultContext()

    // Colours and drawables

    @JvmStatic fun getColor(colorId: Int): Int = ContextCompat.getColor(INSTANCE, colorId)
    @JvmStatic fun color(colorId: Int): Int = getColor(colorId)
    @JvmStatic fun getColorRes(colorId: Int): Int = getColor(colorId)
    @JvmStatic fun getColorDrawable(colorId: Int): Drawable = ColorDrawable(getColor(colorId))
    @JvmStatic fun getDrawable(drawableId: Int): Drawable? = AppCompatResources.getDrawable(INSTANCE, drawableId)

    // Pages: {"count": total over all pages, "data": [items]}

    /** The total count (null when absent) and the page's items. */
    @JvmStatic fun parsePage(json: JSONObject): Pair<Int?, JSONArray> = parsePaging(json)
    @JvmStatic fun parseListPage(json: JSONObject): Pair<Int?, JSONArray> = parsePage(json)
    @JvmStatic fun readCountAndData(json: JSONObject): Pair<Int?, JSONArray> = parsePage(json)

    // Parsing

    @JvmStatic fun parseInt(text: String): Int = text.trim().toIntOrNull() ?: 0

    /** Seconds in a duration written "H:MM:SS", "MM:SS" or "SS"; 0 when it cannot be read. */
    @JvmStatic fun toSeconds(duration: String): Int {
        val parts = duration.trim().split(':').map { it.toIntOrNull() ?: return 0 }
        return if (parts.size > 3) 0 else parts.fold(0) { total, part -> total * 60 + part }
    }

    /** Lower case, with each run of other characters than letters and digits turned into one "_". */
    @JvmStatic fun toSlug(text: String): String =
        text.trim().lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]+"), "_").trim('_')

    /** Scales [bitmap] so that its longer side is at most [maxSize] pixels. */
    @JvmStatic fun resizeBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val longer = max(bitmap.width, bitmap.height)
        if (longer <= maxSize) return bitmap
        val scale = maxSize.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).roundToInt().coerceAtLeast(1),
            (bitmap.height * scale).roundToInt().coerceAtLeast(1), true)
    }

    // HTML

    @JvmStatic fun parseHtml(html: String): Spanned = UiUtils.htmlToSpanned(html)

    /** Plain text of an HTML description. */
    @JvmStatic fun formatDescription(html: String): String = UiUtils.stripHtml(html)
    @JvmName("formatDescriptionOf") fun String.formatDescription(): String = formatDescription(this)

    /** Turns the links in [textView]'s text into LinkSpans, which open in the browser. */
    @JvmStatic fun styleTextView(textView: TextView?, handleInternally: Boolean) {
        textView ?: return
        val text = SpannableString(textView.text)
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(LinkSpan(span.url, handleInternally), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
    }

    // Counts

    /** [count] as "1.2K" / "3.4M" when [compact], else with grouping, e.g. "1,234". */
    @JvmStatic fun formatCount(count: Int, compact: Boolean): String {
        if (!compact || count < 1000) return NumberFormat.getIntegerInstance().format(count)
        val (value, suffix) = if (count < 1_000_000) count / 1000.0 to "K" else count / 1_000_000.0 to "M"
        val rounded = (value * 10).toInt() / 10.0
        return (if (rounded % 1.0 == 0.0) rounded.toInt().toString() else rounded.toString()) + suffix
    }
    @JvmStatic fun formatCompactNumber(count: Int, compact: Boolean): String = formatCount(count, compact)
    @JvmName("formatCountOf") fun Int.formatCount(): String = formatCount(this, true)

    private fun quantity(pluralId: Int, count: Int): String = INSTANCE.resources.getQuantityString(pluralId, count, count)

    @JvmStatic fun formatEpisodeCount(count: Int): String = quantity(R.plurals.episode_count, count)
    @JvmStatic fun minutesLabel(minutes: Int): String = quantity(R.plurals.minutes_count, minutes)
    @JvmStatic fun countText(selected: Int): String = UiUtils.getStringRes(R.string.n_selected).format(selected)

    /** The item count of [playlist], in episodes or podcasts after its kind. */
    @JvmStatic fun getEpisodeInfo(playlist: PlaylistItem): String =
        quantity(if (playlist.kind == ContentType.PODCAST) R.plurals.podcast_count else R.plurals.episode_count, playlist.itemCount)

    /** The follower count of [user]; blank when there are none. */
    @JvmStatic fun getProfileInfo(user: User): String =
        if (user.followerCount > 0) quantity(R.plurals.follower_count, user.followerCount) else ""

    /** The non-blank parts joined with " · ". */
    @JvmStatic fun combineText(first: String?, second: String?): String =
        listOfNotNull(first, second).filter { it.isNotBlank() }.joinToString(" · ")

    // Episodes

    /**
     * The publication date (with [withDate]) or else the podcast name, followed by [suffix] when
     * given, e.g. "12 Mar 2021 · 45:10".
     */
    @JvmStatic fun formatEpisodeText(episode: Episode, suffix: String?, withDate: Boolean): String =
        combineText(if (withDate) DateFormat.getDateInstance(DateFormat.MEDIUM).format(episode.publicationDate) else episode.podcast.name, suffix)
    @JvmStatic fun getPodcastName(episode: Episode, suffix: String?, withDate: Boolean): String = formatEpisodeText(episode, suffix, withDate)

    /** Publication date and duration, e.g. "12 Mar 2021 · 45:10". */
    @JvmStatic fun buildEpisodeInfo(episode: Episode): String = formatEpisodeText(episode, episode.duration, true)
    @JvmStatic fun getEpisodeSubtitle(episode: Episode): String = buildEpisodeInfo(episode)
    @JvmStatic fun formatEpisodeInfo(episode: Episode): String = buildEpisodeInfo(episode)
}
