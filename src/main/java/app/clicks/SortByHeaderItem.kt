/*
 * A header row with one sort button. bindView copies the item's onSortClick into the holder and
 * attaches a DispatchingClickListener built with that holder, so the listener gets the current
 * item's callback through it.
 */
package app.clicks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listeners.DispatchingClickListener
import com.rallabex.android.R
import kotlinx.android.synthetic.main.item_sort_by_header.view.*
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class SortByHeaderItem (val onSortClick: () -> Unit) : AbstractItem<SortByHeaderItem.SortByHeaderHolder>() {
    val headerId: Int = R.id.itemSortByHeader
    val layoutId: Int = R.layout.item_sort_by_header

    /**
     * FastAdapter separates view types by this id, so it must not match another item type in the
     * same adapter.
     */
    override val type: Int get() = headerId

    override val layoutRes: Int get() = layoutId

    inner class SortByHeaderHolder(itemView: View) : FastAdapter.ViewHolder<SortByHeaderItem>(itemView) {

        /**
         * Set on each bind; a read before bindView throws.
         */
        lateinit var onSortClick: () -> Unit
        override fun bindView(item: SortByHeaderItem, payloads: List<Any>) {
            this.onSortClick = item.onSortClick
            itemView.tunesButton?.setOnClickListener(DispatchingClickListener(this))
        }


        override fun unbindView(item: SortByHeaderItem) {

        }
    }

    override fun getViewHolder(v: View): SortByHeaderHolder {
        return SortByHeaderHolder(v)
    }
}
