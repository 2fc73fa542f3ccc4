package app.select

import androidx.recyclerview.widget.RecyclerView

internal class DeselectCallback<Item: lf.l_2<out RecyclerView.ViewHolder>>
    constructor(
        private val sextension: SelectExtension<Item>,
        private val items: Set<Item>
    ) : uf.a_2<Item> {
    /**
     * Calls deselect only for items in the given set, with relativePosition and no iterator.
     * Always returns false.
     */
    override fun a(adapter: lf.c_2<Item>, position: Int, item: Item, relativePosition: Int): Boolean {
        if (items.contains(item)) {
            sextension.deselect(item, relativePosition, null)
        }
        return false
    }
}
