package converter

import java.util.Date

/**
 * Stores dates as epoch milliseconds. kind is the variant the caller asks for.
 */
class DateConverter(val kind: Int) {
    fun toLong(date: Date): Long = date.time
}
