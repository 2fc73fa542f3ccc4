package app.clicks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import com.rallabex.android.R
import kotlinx.android.synthetic.main.item_options_container.view.*

class OptionsContainerItem(val onFilterClick: () -> Unit, val onDeleteClick: () -> Unit, sweepDeleteTitle: String) :
    rf.a_2(), nf.a_2 {
    val headerId: Int = R.id.itemOptionsContainer
    val layoutId: Int = R.layout.item_options_container
    // Assigned in init from the constructor argument of the same name.
    val sweepDeleteTitle: String

    override fun b(): Int = headerId

    override fun v(): Int = layoutId

    // Copies the item's callbacks and title on every bind, so a recycled holder follows the item
    // it was last bound to.
    inner class OptionsContainerHolder(itemView: View) : lf.b_2.c_2<OptionsContainerItem>(itemView) {

        lateinit var onFilterClick: () -> Unit
        lateinit var onDeleteClick: () -> Unit
        lateinit var sweepDeleteTitle: String
        override fun w(item: OptionsContainerItem, payloads: MutableList<Any>) {
            this.onFilterClick = item.onFilterClick
            this.onDeleteClick = item.onDeleteClick
            this.sweepDeleteTitle = item.sweepDeleteTitle
            itemView.deleteButtonOptionsContainer?.setTrailingText(sweepDeleteTitle)
            // Both listeners receive the holder, so they use whichever callbacks were bound most
            // recently.
            itemView.filterButton?.setOnClickListener(ClickDispatcher(this))
            itemView.deleteButtonOptionsContainer?.setOnClickListener(DispatchClickListener(this))
        }

        override fun x(item: OptionsContainerItem) {

        }

    }



    override fun w(v: View): RecyclerView.ViewHolder {
        return OptionsContainerHolder(v)
    }

    // Always returns false for this item.
    override fun d(): Boolean {
        return false
    }


    init {
        this.sweepDeleteTitle = sweepDeleteTitle
    }
}
