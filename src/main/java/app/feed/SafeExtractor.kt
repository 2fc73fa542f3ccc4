package app.feed

import android.text.Html

/**
 * Null-safe reads for the JSON parsers.
 */
object SafeExtractor {
    @JvmStatic
    fun <T> extractOrNull(block: () -> T): T? = runCatchingOrNull(block)

    /** Drops tags and decodes entities, e.g. "<b>A &amp; B</b>" gives "A & B". */
    @JvmStatic
    fun stripHtml(text: String): String = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim()

    @JvmStatic
    fun getStringRes(id: Int): String = UiUtils.getStringRes(id)

    @JvmStatic
    fun generateUuid(): String = UiUtils.generateId()
}
