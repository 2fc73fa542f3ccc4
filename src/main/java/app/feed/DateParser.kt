package app.feed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Server dates are UTC with milliseconds, e.g. "2024-01-31T12:00:00.000Z".
 */
object DateParser {
    private val format = ThreadLocal.withInitial {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    @JvmStatic
    fun parse(text: String): Date = format.get()!!.parse(text)!!
}

/**
 * Episode durations are "MM:SS" or "H:MM:SS"; anything else counts as 0 seconds.
 */
object DurationUtils {
    @JvmStatic
    fun toSeconds(text: String): Int {
        val parts = text.trim().split(':').map { it.toIntOrNull() ?: return 0 }
        if (parts.size !in 2..3) return 0
        return parts.fold(0) { total, part -> total * 60 + part }
    }
}
