/*
 * Read-only flag checks plus a map of flags by name.
 */
package app.model.user

/**
 * Per-entity boolean flags.
 */
interface UserFlags {
    val isEnabled: Boolean

    fun isPrivate(): Boolean

    fun isVerified(): Boolean

    fun getFlags(): Map<String, Boolean>
}
