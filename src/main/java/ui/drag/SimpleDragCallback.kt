package ui.drag

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.drag.IDraggable
import com.rallabex.android.R

/**
 * A simple class for the item drag functionality
 */
class SimpleDragCallback(
    /**
     * the drag listener where we get informed about changed elements
     */
    var listener: DragListener?
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
    /**
     * whether a long press starts dragging an item
     */
    var dragEnabled = true

    /**
     * define where we started the item drag from
     */
    var dragFromPosition = -1

    /**
     * define where we stopped the item drag at
     */
    var dragToPosition = -1

    /**
     * defines the default drag directions
     */
    var defaultDragFlags =
        ItemTouchHelper.UP or ItemTouchHelper.DOWN

    /**
     * Called when a drag ends. The listener hears about the drop only if a draggable item moved at
     * least once. Both positions then return to -1 for the next drag.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (dragFromPosition != -1 && dragToPosition != -1) {
            listener?.onDragFinished(dragFromPosition, dragToPosition)
        }
        dragToPosition = -1
        dragFromPosition = dragToPosition
    }

    override fun isLongPressDragEnabled(): Boolean {
        return dragEnabled
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // The item is null when the view has no adapter tag or the holder has no position (-1).
        val fastAdapter = source.itemView.getTag(R.id.fastadapter_item_adapter) as? FastAdapter<*>
        val item = if (fastAdapter != null) {
            val position = fastAdapter.getHolderAdapterPosition(source)
            if (position != -1) fastAdapter.getItem(position) else null
        } else null
        if (item is IDraggable) {
            if (item.isDraggable) {
                //check if we need to save the first position (that way we know if the item moves up or down)
                if (dragFromPosition == -1) {
                    // Only the first move of a drag sets the start. Each later move overwrites the
                    // end position.
                    dragFromPosition = source.adapterPosition
                }
                //now we save the current position as the last position (to later know on which position we released the item again)
                dragToPosition = target.adapterPosition
            }
        }
        //check if the move should be consumed or the default way should be performed
        val consumed = listener?.onItemMove(source.adapterPosition, target.adapterPosition)
        // A listener, when set, decides the result. Without one, the item is moved inside the
        // first sub-adapter.
        if (consumed != null) {
            //if this event should be consumed return true
            return consumed
        } else {
            var itemAdapter: ItemAdapter<*>? = null
            if (recyclerView.adapter is FastAdapter<*>) {
                val first = (recyclerView.adapter as FastAdapter<*>).adapter(0)
                if (first != null) {
                    itemAdapter = first as ItemAdapter<*>
                }
            }
            if (itemAdapter == null) {
                // Reached with no listener when the adapter is not of that type or has no
                // sub-adapters.
                throw RuntimeException("SimpleDragCallback without an callback is only allowed when using the ItemAdapter or the FastItemAdapter")
            } else {
                //this is how we change the items within the adapter
                if (itemAdapter.fastAdapter != null) {
                    val fastAdapter2 = itemAdapter.fastAdapter
                    val oldAdapterPosition = fastAdapter2!!.getHolderAdapterPosition(source)
                    val newAdapterPosition = fastAdapter2.getHolderAdapterPosition(target)
                    itemAdapter
                        .move(oldAdapterPosition, newAdapterPosition)
                }
                // Returns true even when fastAdapter is null and no item was moved.
                return true
            }
        }
    }

    /**
     * Swiping is turned off by the 0 swipe flags, so there is nothing to handle.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

}
