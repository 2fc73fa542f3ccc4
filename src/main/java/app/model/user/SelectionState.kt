package app.model.user

/**
 * Selection state: a flag map by key, the selected count, and per-position updates.
 */
interface SelectionState {
    fun getFlagMap(): Map<String, Boolean>
    fun getCount(): Int
    fun setPosition(position: Int)
    /**
     * Passing only a position deselects it, because isSelected defaults to false.
     */
    fun setSelected(position: Int, isSelected: Boolean = false)
}
