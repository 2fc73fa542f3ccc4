package app.model.user

/**
 * List row with a title, a subtitle, a level and an active state.
 */
interface ItemView {
    fun getTitle(): String
    fun getSubtitle(): String
    /**
     * This interface puts no range on the level.
     */
    fun getLevel(): Int
    fun isActive(): Boolean
    fun setActive(active: Boolean)
    fun setLevel(level: Int)
}
