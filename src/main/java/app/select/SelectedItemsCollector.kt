package app.select

import androidx.recyclerview.widget.RecyclerView
import v.c_2

internal class SelectedItemsCollector<Item : lf.l_2<out RecyclerView.ViewHolder>> (
    private val selectedItems: c_2<Item>
) : uf.a_2<Item> {
    /**
     * Adds each visited item whose u() is true to the collection. Always returns false.
     */
    override fun a(adapter: lf.c_2<Item>, position: Int, item: Item, relativePosition: Int): Boolean {
        if (item.u()) {
            selectedItems.add(item)
        }
        return false
    }
}
