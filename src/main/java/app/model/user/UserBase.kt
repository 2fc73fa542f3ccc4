package app.model.user

import app.feed.UiUtils

/**
 * Base identity holder with an id and a display name.
 */
open class UserBase(
    @JvmField
    var id: String = UiUtils.generateId(),
    name: String
) {
    @JvmField var name: String = name

    // Users are equal when their ids match.
    override fun equals(other: Any?): Boolean {
        if (other is UserBase) {
            return id == other.id
        }
        return false
    }

    /**
     * Uses only id, matching equals; changing id while stored in a hash set breaks lookups.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun hashCodeLong(): Long {
        return id.hashCode().toLong()
    }

    override fun toString(): String {
        return this.name
    }
}
