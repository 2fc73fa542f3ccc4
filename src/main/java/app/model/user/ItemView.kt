package app.model.user

/**
 * List row with a title, a subtitle, a level and an active state.
 */
interface ItemView {
    val title: String
    val subtitle: String
    /**
     * This interface puts no range on the level.
     */
    var level: Int
    var isActive: Boolean
}
