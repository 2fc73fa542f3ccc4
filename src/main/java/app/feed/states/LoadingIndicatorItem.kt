/*
 * A FastAdapter list row that shows a loading indicator. It binds no data, and its view type and
 * layout come from fixed resource ids.
 */
package app.feed.states

import android.view.View
import app.feed.UiUtils
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class LoadingIndicatorItem : AbstractItem<LoadingIndicatorItem.LoadingIndicatorViewHolder>() {

    override val type: Int
        get() = R.id.itemLoadingIndicator

    override val layoutRes: Int
        get() = R.layout.item_loading_indicator


    override fun getViewHolder(v: View): LoadingIndicatorViewHolder {
        return LoadingIndicatorViewHolder(v)
    }

    inner class LoadingIndicatorViewHolder(view: View) : FastAdapter.ViewHolder<LoadingIndicatorItem>(view) {

        override fun bindView(item: LoadingIndicatorItem, payloads: List<Any>) {
            // The inner holder resolves identifier to the enclosing item, which gets a new random
            // id on every bind.
            identifier = UiUtils.generateRandomId()
        }

        override fun unbindView(item: LoadingIndicatorItem) {
        }
    }
}
