/*
 * List item that shows a category's name. Binding stores the category on the holder, where click
 * handling such as SelectSuggestionTask reads it, and routes row clicks through
 * DispatchingClickListener.
 */
package app.search

import android.view.View
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import app.library.CategoryItem
import app.listeners.DispatchingClickListener
import com.rallabex.android.R

class CategoryAdapter(val category: CategoryItem) : AbstractItem<CategoryAdapter.CategoryViewHolder>() {

    override val type = R.id.itemCategory
    override val layoutRes = R.layout.item_category

    override fun getViewHolder(v: View): CategoryViewHolder = CategoryViewHolder(v)

    inner class CategoryViewHolder(val view: View) : FastAdapter.ViewHolder<CategoryAdapter>(view) {
        lateinit var category: CategoryItem

        override fun bindView(item: CategoryAdapter, payloads: List<Any>) {
            view.setOnClickListener(DispatchingClickListener(this))
            category = item.category

            // The identifier is set only here, at bind time, from the category's hashCodeLong.
            this@CategoryAdapter.identifier = category.hashCodeLong()

            view.findViewById<TextView?>(R.id.titleTextView)?.text = category.name
        }

        // Clearing the title keeps a recycled view from showing the previous name.
        override fun unbindView(item: CategoryAdapter) { view.findViewById<TextView?>(R.id.titleTextView)?.text = null }
    }
}
