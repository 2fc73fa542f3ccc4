package app.model.user

import app.model.enums.ItemType

/**
 * Source of the current session value.
 */
interface SessionProvider {
    /**
     * Returns an ItemType, not a session object.
     */
    val session: ItemType
}
