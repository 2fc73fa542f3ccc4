/*
 * A FastAdapter row shown when the feed cannot load for lack of a connection. On bind it wires
 * both buttons to a RetryClickListener, then checks the local database off the main thread for
 * downloads that belong to the session user. Back on the main thread it reveals the row and picks
 * one of two text sets. With downloads, it points to the library and shows the extra tap-to-retry
 * text. Without them, the main button itself reads as a retry.
 */
package app.feed.states

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.feed.SessionManager
import app.feed.UiUtils
import app.ui.ViewUtils
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class NoConnectionItem(
    val itemAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>,
    val onRetry: () -> Unit
) : AbstractItem<NoConnectionItem.NoConnectionViewHolder>() {

    override val type: Int
        get() = R.id.itemNoConnection

    override val layoutRes: Int
        get() = R.layout.item_no_connection


    override fun getViewHolder(v: View): NoConnectionViewHolder {
        return NoConnectionViewHolder(v)
    }

    inner class NoConnectionViewHolder(view: View) : FastAdapter.ViewHolder<NoConnectionItem>(view) {

        /**
         * Copied from the bound item on each bind, so it is set before any click can arrive.
         */
        lateinit var retryAction: () -> Unit
        /**
         * Written on the background thread and read on the main thread in the posted block. It
         * keeps the last checked result for this holder.
         */
        var hasDownloads = false

        override fun bindView(item: NoConnectionItem, payloads: List<Any>) {
            identifier = UiUtils.generateRandomId()
            retryAction = item.onRetry
            // The main button and the tap-to-retry text each get their own listener instance,
            // built from this holder and its item.
            itemView.findViewById<AppCompatButton>(R.id.callToActionButton)?.setOnClickListener(
                RetryClickListener(
                    this,
                    this@NoConnectionItem
                )
            )
            itemView.findViewById<TextView>(R.id.tapToRetryButton)?.setOnClickListener(
                RetryClickListener(this@NoConnectionItem, this)
            )
            // The DAO query runs off the main thread. The view changes are posted back to the main
            // thread, since views may only be touched there.
            UiUtils.runInBackground {
                // This is true when the DAO returns at least one row for the current session's
                // user id.
                hasDownloads = RallabexApplication.database.dao().getByUser(SessionManager.getInstance().getUserId()).isNotEmpty()
                UiUtils.runOnMainThread {
                    // The row becomes visible only once the download check has finished.
                    ViewUtils.setVisible(itemView, true)
                    // The secondary retry text is shown only when downloads exist, because in that
                    // case the main button leads to downloads instead.
                    itemView.findViewById<TextView>(R.id.tapToRetryButton)?.let { button ->
                        ViewUtils.setVisible(button, hasDownloads)
                    }
                    if (hasDownloads) {
                        itemView.findViewById<TextView>(R.id.emptyPageTitleTextView)
                            ?.setText(R.string.you_re_offline_explore_downloads)
                        itemView.findViewById<TextView>(R.id.emptyPageDescriptionTextView)
                            ?.setText(R.string.listen_downloads_without_an_internet_connection_in_your_library)
                        itemView.findViewById<AppCompatButton>(R.id.callToActionButton)
                            ?.setText(R.string.go_to_download)
                    } else {
                        itemView.findViewById<TextView>(R.id.emptyPageTitleTextView)
                            ?.setText(R.string.you_re_offline)
                        itemView.findViewById<TextView>(R.id.emptyPageDescriptionTextView)
                            ?.setText(R.string.the_next_time_that_you_re_online_try_downloading_some_episodes_so_that_you_can_listen_them_without_an_internet_connection)
                        itemView.findViewById<AppCompatButton>(R.id.callToActionButton)
                            ?.setText(R.string.tap_to_retry)
                    }
                }
            }
        }

        override fun unbindView(item: NoConnectionItem) {
        }
    }
}
