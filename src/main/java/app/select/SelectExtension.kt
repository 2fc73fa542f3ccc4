package app.select

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.collection.ArraySet
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapterExtension
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.extensions.ExtensionsFactories

class SelectExtension<Item : IItem<out RecyclerView.ViewHolder>>(
    val mAdapter: FastAdapter<Item>
) : IAdapterExtension<Item> {
    var selectable = false
    var allowDeselect = true
    companion object {
        /**
         * Runs when SelectExtension is first initialised and registers the factory for this class
         * in ExtensionsFactories.
         */
        init {
            ExtensionsFactories.register(
                SelectExtensionFactory()
            )
        }
    }
    /**
     * Always returns false, whether or not a toggle happened. Toggling only occurs while
     * selectable is true.
     */
    override fun onClick(v: View, pos: Int, mAdapter: FastAdapter<Item>, item: Item): Boolean {
        if (selectable) {
            toggleSelection(v, item, pos)
        }
        return false
    }
    override fun onLongClick(v: View, pos: Int, mAdapter: FastAdapter<Item>, item: Item): Boolean {
        return false
    }
    override fun onTouch(v: View, event: MotionEvent, pos: Int, mAdapter: FastAdapter<Item>, item: Item): Boolean {
        return false
    }
    override fun set(items: List<Item>, resetFilter: Boolean) {
    }
    override fun notifyAdapterItemRangeChanged(subPosition: Int, subItems: Int, payload: Any?) {
    }
    override fun notifyAdapterDataSetChanged() {
    }
    override fun performFiltering(constraint: CharSequence?) {
    }
    override fun notifyAdapterItemRangeInserted(subPosition: Int, subItems: Int) {
    }
    override fun notifyAdapterItemMoved(subPositionFrom: Int, subPositionTo: Int) {
    }
    override fun notifyAdapterItemRangeRemoved(subPosition: Int, subItems: Int) {
    }
    /** Selection lives on the items themselves, so the extension keeps no state of its own. */
    override fun withSavedInstanceState(savedInstanceState: Bundle?, prefix: String) {
    }
    override fun saveInstanceState(savedInstanceState: Bundle?, prefix: String) {
    }

    /**
     * A negative pos skips the adapter notification. A non-null iterator has its current element
     * removed, so next() must already have been called on it.
     */
    fun deselect(item: Item, pos: Int, selections: MutableIterator<Int>?) {
        item.isSelected = false
        if (selections != null) {
            selections.remove()
        }
        if (pos >= 0) {
            mAdapter.notifyItemChanged(pos)
        }
    }
    fun toggleSelection(v: View, item: Item, pos: Int) {
        // Items that are not selectable are never toggled.
        if (!item.isSelectable) {
            return
        }
        // With allowDeselect false, an already selected item stays unchanged.
        if (item.isSelected && !allowDeselect) {
            return
        }

        // Read before the passes below, which deselect only other items.
        val newSelection = !item.isSelected
        val selections = ArraySet<Item>(0)
        // Collects every selected item and drops this item from that set. The second pass
        // then deselects all the others before this item flips.
        mAdapter.recursive(SelectedItemsCollector(selections), false)
        selections.remove(item)
        mAdapter.recursive(DeselectCallback(this, selections), false)

        item.isSelected = newSelection
        v.isSelected = newSelection
    }
}
