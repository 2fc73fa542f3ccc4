/*
 * Serves as the first traversal pass of SelectExtension.toggleSelection. It gathers every selected
 * item into a caller-owned set, which the caller then trims and hands to DeselectCallback.
 */
package app.select

import androidx.collection.ArraySet
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.utils.AdapterPredicate

internal class SelectedItemsCollector<Item : IItem<out RecyclerView.ViewHolder>> (
    private val selectedItems: ArraySet<Item>
) : AdapterPredicate<Item> {
    /**
     * Adds each visited selected item to the collection. Always returns false.
     */
    override fun apply(adapter: IAdapter<Item>, position: Int, item: Item, relativePosition: Int): Boolean {
        if (item.isSelected) {
            // Because ArraySet ignores duplicates, an item reached twice is stored only once.
            selectedItems.add(item)
        }
        return false
    }
}
