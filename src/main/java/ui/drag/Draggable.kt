/*
 * Marks items that can report whether dragging is allowed.
 */
package ui.drag

interface Draggable {
    val isDraggable: Boolean
}
