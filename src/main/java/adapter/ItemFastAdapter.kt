package adapter

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.IItemAdapter

/**
 * Wraps one ItemAdapter and forwards item count, lookups, positioning and mutations to it,
 * returning that adapter as the mutator.
 */
open class ItemFastAdapter<Item : IItem<out RecyclerView.ViewHolder>>(val itemAdapter: ItemAdapter<Item> = ItemAdapter()) : FastAdapter<Item>() {

    init {
        // The item adapter must be registered before cacheSizes() runs.
        addAdapter(0, itemAdapter)
        cacheSizes()
    }

    fun getItemAt(position: Int) = itemAdapter.getAdapterItem(position)

    override fun getItemCount() = itemAdapter.adapterItemCount

    override fun getItem(position: Int) = itemAdapter.peekAdapterItem(position)

    fun setPosition(position: Int) {
        itemAdapter.order = position
    }

    fun move(fromPosition: Int, toPosition: Int): IItemAdapter<Item, Item> {
        // If the item adapter has no FastAdapter, the offset passed to the move falls back to 0.
        itemAdapter.itemList.move(fromPosition, toPosition, itemAdapter.fastAdapter?.getPreItemCount(fromPosition) ?: 0)
        return itemAdapter
    }

    fun setAdapter(adapter: FastAdapter<Item>) {
        itemAdapter.fastAdapter = adapter
    }

    fun add(position: Int, items: List<Item>): IItemAdapter<Item, Item> {
        itemAdapter.add(position, items)
        return itemAdapter
    }
}
