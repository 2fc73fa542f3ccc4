package ui.drag

/**
 * the interface we need to implement to listen on item moves within the adapter
 */
interface DragListener {
    /**
     * defines what we do on an item move, return true if we consumed this item move event
     *
     * @param from the original position from which the item get removed
     * @param to   the position to which the item will be moved
     * @return true if we consumed this item move event, else false if the default move should be performed
     */
    fun onItemMove(from: Int, to: Int): Boolean

    /**
     * defines what we do on a drop of an item
     *
     * @param from the original position from which the item get removed
     * @param to   the position to which the item was moved
     */
    fun onDragFinished(from: Int, to: Int)
}
