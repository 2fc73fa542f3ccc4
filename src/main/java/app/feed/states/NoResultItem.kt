/*
 * A FastAdapter list row that shows an empty-result state. It binds no data, and its view type and
 * layout come from fixed resource ids.
 */
package app.feed.states

import android.view.View
import app.feed.UiUtils
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class NoResultItem : AbstractItem<NoResultItem.NoResultViewHolder>() {

    override val type: Int
        get() = R.id.itemNoResult

    override val layoutRes: Int
        get() = R.layout.item_no_result


    override fun getViewHolder(v: View): NoResultViewHolder {
        return NoResultViewHolder(v)
    }

    inner class NoResultViewHolder(view: View) : FastAdapter.ViewHolder<NoResultItem>(view) {

        override fun bindView(item: NoResultItem, payloads: List<Any>) {
            // The item receives a new random identifier each time it is bound.
            identifier = UiUtils.generateRandomId()
        }

        override fun unbindView(item: NoResultItem) {
        }
    }
}
