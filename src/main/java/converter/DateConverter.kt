package converter

import java.util.Date

/**
 * Room's Date column converter: a Date is stored as its epoch milliseconds. kind is the number
 * the generated DAO gives this converter.
 */
class DateConverter(val kind: Int) {
    fun toLong(date: Date): Long = date.time
}
