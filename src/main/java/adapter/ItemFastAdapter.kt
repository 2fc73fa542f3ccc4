package adapter

import androidx.recyclerview.widget.RecyclerView
import core.FastAdapter
import core.ItemMutator
import app.adapter.fast.ListItem

/**
 * Wraps one ItemAdapter and forwards item count, lookups, positioning and mutations to it,
 * returning that adapter as the mutator.
 */
open class ItemFastAdapter<Item : ListItem<out RecyclerView.ViewHolder>>(val itemAdapter: ItemAdapter<Item> = ItemAdapter()) : FastAdapter<Item>(), ItemMutator<Item, Item> {

    init {
        // The item adapter must be registered before initialize() runs.
        addAdapter(0, itemAdapter)
        initialize()
    }

    override fun getItemAt(position: Int) = itemAdapter.getItemAt(position)

    override fun getItemCount() = itemAdapter.getItemCount()

    override fun getItem(position: Int) = itemAdapter.getItem(position)

    override fun setPosition(position: Int) {
        itemAdapter.position = position
    }

    override fun move(fromPosition: Int, toPosition: Int): ItemMutator<Item, Item> {
        // If the item adapter has no parent adapter, the offset passed to the move falls back to
        // 0.
        itemAdapter.itemList.move(fromPosition, toPosition, itemAdapter.adapter?.getAdapterPosition(fromPosition) ?: 0)
        return itemAdapter
    }

    override fun setAdapter(adapter: FastAdapter<Item>) {
        itemAdapter.setAdapter(adapter)
    }

    override fun add(position: Int, items: List<Item>): ItemMutator<Item, Item> {
        itemAdapter.add(position, items)
        return itemAdapter
    }
}
