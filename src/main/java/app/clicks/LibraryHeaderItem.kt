package app.clicks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.AppGlobals
import app.feed.UiUtils
import app.ui.ViewUtils
import com.rallabex.android.R
import kotlinx.android.synthetic.main.item_library_header.view.*

class LibraryHeaderItem : rf.a_2() {
    override fun b(): Int = R.id.allListContainer

    override fun v(): Int = R.layout.item_library_header

    inner class LibraryHeaderHolder(itemView: View) : lf.b_2.c_2<LibraryHeaderItem>(itemView) {
        /**
         * All setup is posted to the main thread instead of running inline during the bind.
         */
        override fun w(item: LibraryHeaderItem, payloads: MutableList<Any>) {
            UiUtils.runOnMainThread(SetupClicksAction(this))
        }

        override fun x(item: LibraryHeaderItem) {

        }

        /**
         * Null shows as 0 episodes. The view is made visible on every call.
         */
        fun bindListenLaterCount(listenLaterCount: Int?) {
            itemView.listenLaterInfoTextView?.let { ViewUtils.setVisible(it, true)}
            itemView.listenLaterInfoTextView?.text = AppGlobals.formatEpisodeCount(listenLaterCount ?: 0)
        }
    }

    override fun w(v: View): RecyclerView.ViewHolder {
        return LibraryHeaderHolder(v)
    }

    // Shared across instances, so a rebound header shows the last known counts at once, before
    // fresh values arrive.
    companion object {
        var listenLaterCount: Int = 0
        var cachedListenLaterCount: Int = 0
    }
}
