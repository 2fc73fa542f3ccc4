package validation

import android.util.Patterns
import java.util.Date

object InputValidator {
    private const val MIN_PASSWORD_LENGTH = 8

    @JvmStatic
    fun isValidEmail(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches()

    /** Sign-in only asks for a password of the minimum length. */
    @JvmStatic
    fun isValidPassword(text: String): Boolean = isLongEnough(text)

    @JvmStatic
    fun isLongEnough(text: String): Boolean = text.length >= MIN_PASSWORD_LENGTH

    /** At least one letter and one digit. */
    @JvmStatic
    fun hasStrength(text: String): Boolean = text.any { it.isLetter() } && text.any { it.isDigit() }

    /** No spaces or control characters. */
    @JvmStatic
    fun isValidFormat(text: String): Boolean = text.isNotEmpty() && text.none { it.isWhitespace() || it.isISOControl() }

    /** Letters, with spaces, apostrophes, dots and hyphens between them. */
    @JvmStatic
    fun isValidName(text: String): Boolean = text.isNotBlank() && text.all { it.isLetter() || it in " '.-" }

    /** A missing date or one at or before the epoch is invalid. */
    @JvmStatic
    fun isValidDate(date: Date?): Boolean = date != null && date.time > 0
}
