/*
 * A FastAdapter header item for the library list. On every bind its holder hands setup to
 * SetupClicksAction on the main thread. The companion keeps the last listen-later count and the
 * last database count, so a rebind shows them at once before fresh values arrive.
 */
package app.clicks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.AppGlobals
import app.feed.UiUtils
import app.ui.ViewUtils
import com.rallabex.android.R
import kotlinx.android.synthetic.main.item_library_header.view.*
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class LibraryHeaderItem : AbstractItem<LibraryHeaderItem.LibraryHeaderHolder>() {
    override val type: Int get() = R.id.allListContainer

    override val layoutRes: Int get() = R.layout.item_library_header

    inner class LibraryHeaderHolder(itemView: View) : FastAdapter.ViewHolder<LibraryHeaderItem>(itemView) {
        override fun bindView(item: LibraryHeaderItem, payloads: List<Any>) {
            UiUtils.runOnMainThread(SetupClicksAction(this))
        }

        override fun unbindView(item: LibraryHeaderItem) {

        }

        /**
         * Makes the listen-later text visible and shows the count, with null read as 0.
         */
        fun bindListenLaterCount(listenLaterCount: Int?) {
            itemView.listenLaterInfoTextView?.let { ViewUtils.setVisible(it, true)}
            itemView.listenLaterInfoTextView?.text = AppGlobals.formatEpisodeCount(listenLaterCount ?: 0)
        }
    }

    override fun getViewHolder(v: View): LibraryHeaderHolder {
        return LibraryHeaderHolder(v)
    }

    companion object {
        /**
         * Written by ListenLaterCountReference when the listen-later query answers.
         */
        var listenLaterCount: Int = 0
        /**
         * Written by LoadDownloadCountAction off the main thread and shown as download info.
         */
        var cachedListenLaterCount: Int = 0
    }
}
