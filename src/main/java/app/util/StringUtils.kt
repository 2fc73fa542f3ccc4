package app.util

/**
 * Screen names for analytics: a fragment class name without its "Fragment" suffix, in snake case,
 * e.g. "ListenLaterFragment" gives "listen_later".
 */
object StringUtils {
    @JvmStatic
    fun screenName(name: String): String = name.normalize()
}

fun String.normalize(): String =
    trim().removeSuffix("Fragment").replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").replace(' ', '_').lowercase()
