/*
 * Serves as the second traversal pass of SelectExtension.toggleSelection. It clears the selection
 * of each visited item found in the given set, using that item's relative position.
 */
package app.select

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.utils.AdapterPredicate

internal class DeselectCallback<Item: IItem<out RecyclerView.ViewHolder>>
    constructor(
        private val sextension: SelectExtension<Item>,
        private val items: Set<Item>
    ) : AdapterPredicate<Item> {
    override fun apply(adapter: IAdapter<Item>, position: Int, item: Item, relativePosition: Int): Boolean {
        // No iterator is passed, so deselect only clears the flag and notifies the adapter when
        // the position is not negative.
        if (items.contains(item)) {
            sextension.deselect(item, relativePosition, null)
        }
        // Returning false keeps the adapter's recursive traversal going, so it visits every item.
        return false
    }
}
