/*
 * A header row that can't be dragged, with a filter button and a delete button whose trailing text
 * comes from the constructor title. bindView copies the item's two callbacks and title into the
 * holder. It then attaches ClickDispatcher and DispatchClickListener, each built with that holder,
 * so the listeners receive an object carrying the current item's callbacks.
 */
package app.clicks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import com.rallabex.android.R
import kotlinx.android.synthetic.main.item_options_container.view.*
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter.drag.IDraggable

class OptionsContainerItem(val onFilterClick: () -> Unit, val onDeleteClick: () -> Unit, sweepDeleteTitle: String) :
    AbstractItem<OptionsContainerItem.OptionsContainerHolder>(), IDraggable {
    val headerId: Int = R.id.itemOptionsContainer
    val layoutId: Int = R.layout.item_options_container
    val sweepDeleteTitle: String

    override val type: Int get() = headerId

    override val layoutRes: Int get() = layoutId

    inner class OptionsContainerHolder(itemView: View) : FastAdapter.ViewHolder<OptionsContainerItem>(itemView) {

        /**
         * Set only in bindView; any read before the first bind throws.
         */
        lateinit var onFilterClick: () -> Unit
        lateinit var onDeleteClick: () -> Unit
        lateinit var sweepDeleteTitle: String
        override fun bindView(item: OptionsContainerItem, payloads: List<Any>) {
            this.onFilterClick = item.onFilterClick
            this.onDeleteClick = item.onDeleteClick
            this.sweepDeleteTitle = item.sweepDeleteTitle
            // Reset on every bind, so a recycled holder shows the current item's title rather than
            // an earlier one.
            itemView.deleteButtonOptionsContainer?.setTrailingText(sweepDeleteTitle)
            itemView.filterButton?.setOnClickListener(ClickDispatcher(this))
            itemView.deleteButtonOptionsContainer?.setOnClickListener(DispatchClickListener(this))
        }

        override fun unbindView(item: OptionsContainerItem) {

        }

    }



    override fun getViewHolder(v: View): OptionsContainerHolder {
        return OptionsContainerHolder(v)
    }

    /**
     * Always false, so FastAdapter's drag support never moves this row.
     */
    override val isDraggable: Boolean get() {
        return false
    }


    /**
     * The constructor parameter is not a property, so this is the only place the property is
     * assigned.
     */
    init {
        this.sweepDeleteTitle = sweepDeleteTitle
    }
}
