/*
 * A FastAdapter row that offers a retry, and optionally a loading state, through a RetryView. On
 * bind it copies the item's callback and flags into the holder. It sizes the row either to fill
 * the parent and centre its content, or to wrap its content and centre horizontally. When the
 * RetryView's retry fires, the adapter passed in is cleared before the callback runs.
 */
package app.feed.states

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickHandler
import app.feed.UiUtils
import com.rallabex.android.R
import com.rallabex.android.views.RetryView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * showLoading is passed to RetryView.updateView. fillParent picks between a full-height, centred
 * row and a wrap-content row.
 */
class RetryItem(
    val itemAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>,
    val onRetry: () -> Unit,
    private val showLoading: Boolean = false,
    private val fillParent: Boolean = true,
) : AbstractItem<RetryItem.RetryViewHolder>() {

    override val type: Int
        get() = R.id.itemRetry

    override val layoutRes: Int
        get() = R.layout.item_retry


    override fun getViewHolder(v: View): RetryViewHolder {
        return RetryViewHolder(v)
    }

    inner class RetryViewHolder(view: View) : FastAdapter.ViewHolder<RetryItem>(view) {

        lateinit var onRetry: () -> Unit
        var showLoadingState = false

        override fun bindView(item: RetryItem, payloads: List<Any>) {
            identifier = UiUtils.generateRandomId()
            onRetry = item.onRetry
            showLoadingState = item.showLoading
            // updateView is called on every bind so a recycled holder does not keep the
            // previous item's state.
            itemView.findViewById<RetryView>(R.id.itemRetryContainer)
                ?.updateView(showLoadingState)
            itemView.findViewById<RetryView>(R.id.itemRetryContainer)
                ?.setCompactLayout(item.fillParent)
            // For example, with fillParent false the height becomes WRAP_CONTENT and the gravity
            // becomes CENTER_HORIZONTAL, so the row sits under whatever comes before it.
            itemView.findViewById<LinearLayout>(R.id.itemRetry).layoutParams.height =
                if (item.fillParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.findViewById<LinearLayout>(R.id.itemRetry).gravity =
                if (item.fillParent) Gravity.CENTER else Gravity.CENTER_HORIZONTAL
            // A layout pass is requested so the changed height and gravity take effect on a
            // recycled view.
            itemView.requestLayout()
            // The given adapter is cleared first, which removes this retry row, and then the retry
            // callback copied at bind is run.
            itemView.findViewById<RetryView>(R.id.itemRetryContainer)?.onRetry = {
                itemAdapter.clear()
                onRetry()
            }
            // A click anywhere on the row goes to a ClickHandler built from this holder and its
            // item.
            itemView.setOnClickListener(
                ClickHandler(
                    this,
                    this@RetryItem
                )
            )
        }

        override fun unbindView(item: RetryItem) {}
    }

    companion object {
        private const val defaultValue = 0
    }
}
