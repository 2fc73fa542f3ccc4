package app.select

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import v.c_2

class SelectExtension<Item : lf.l_2<out RecyclerView.ViewHolder>>(
    val mAdapter: lf.b_2<Item>
) : lf.d_2<Item> {
    var selectable = false
    var allowDeselect = true
    companion object {
        /**
         * Runs when SelectExtension is first initialised and registers the factory for this class
         * in qf.b_2.a.
         */
        init {
            qf.b_2.a.put(
                SelectExtension::class.java,
                SelectExtensionFactory()
            )
        }
    }
    /**
     * Always returns false, whether or not a toggle happened. Toggling only occurs while
     * selectable is true.
     */
    override fun a(v: View, pos: Int, mAdapter: lf.b_2<Item>, item: Item): Boolean {
        if (selectable) {
            toggleSelection(v, item, pos)
        }
        return false
    }
    override fun h(v: View, pos: Int, mAdapter: lf.b_2<Item>, item: Item): Boolean {
        return false
    }
    override fun c(v: View?, event: MotionEvent?, pos: Int, mAdapter: lf.b_2<Item>, item: Item): Boolean {
        return false
    }
    override fun i(items: List<Item>, newItems: Boolean) {
    }
    override fun g(subPosition: Int, subItems: Int, payload: Any?) {
    }
    override fun f() {
    }
    override fun d(constraint: CharSequence?) {
    }
    override fun b(subPosition: Int, subItems: Int) {
    }
    override fun j(subPositionFrom: Int, subPositionTo: Int) {
    }
    override fun e(subPosition: Int, subItems: Int) {
    }

    /**
     * A negative pos skips the adapter notification. A non-null iterator has its current element
     * removed, so next() must already have been called on it.
     */
    fun deselect(item: Item, pos: Int, selections: MutableIterator<Int>?) {
        item.j(false)
        if (selections != null) {
            selections.remove()
        }
        if (pos >= 0) {
            mAdapter.a.d(pos, 1, null)
        }
    }
    fun toggleSelection(v: View, item: Item, pos: Int) {
        // Items whose p() is false are never toggled.
        if (!item.p()) {
            return
        }
        // With allowDeselect false, an item whose u() is already true stays unchanged.
        if (item.u() && !allowDeselect) {
            return
        }

        // Read before the passes below, which call j(false) only on other items.
        val newSelection = !item.u()
        val selections = c_2<Item>(0)
        // Collects every item whose u() is true and drops this item from that set. The second pass
        // then deselects all the others before this item flips.
        mAdapter.H(SelectedItemsCollector(selections), false)
        selections.remove(item)
        mAdapter.H(DeselectCallback(this, selections), false)

        item.j(newSelection)
        v.isSelected = newSelection
    }
}
