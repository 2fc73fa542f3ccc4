package app.clicks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listeners.DispatchingClickListener
import com.rallabex.android.R
import kotlinx.android.synthetic.main.item_sort_by_header.view.*

class SortByHeaderItem (val onSortClick: () -> Unit) : rf.a_2() {
    val headerId: Int = R.id.itemSortByHeader
    val layoutId: Int = R.layout.item_sort_by_header

    override fun b(): Int = headerId

    override fun v(): Int = layoutId

    // Copies onSortClick from the item on every bind. The listener receives the holder, so a
    // rebind changes which callback it uses.
    inner class SortByHeaderHolder(itemView: View) : lf.b_2.c_2<SortByHeaderItem>(itemView) {

        lateinit var onSortClick: () -> Unit
        override fun w(item: SortByHeaderItem, payloads: MutableList<Any>) {
            this.onSortClick = item.onSortClick
            itemView.tunesButton?.setOnClickListener(DispatchingClickListener(this))
        }


        /**
         * Nothing is released on this call.
         */
        override fun x(item: SortByHeaderItem) {

        }
    }

    override fun w(v: View): RecyclerView.ViewHolder {
        return SortByHeaderHolder(v)
    }
}
