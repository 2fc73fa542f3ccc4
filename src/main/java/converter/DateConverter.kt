package converter

import java.util.Date

/**
 * Converts dates for storage as epoch milliseconds.
 */
class DateConverter(val kind: Int) {
    fun toLong(date: Date): Long = date.time
}
