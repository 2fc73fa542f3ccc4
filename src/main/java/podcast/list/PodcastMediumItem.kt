/*
 * Adapts one podcast to a medium row with title, author, image and a subscribe button that can be
 * hidden. bindView copies the podcast and the hideSubscribe flag from the item into the holder. It
 * then wires the row, subscribe and view-more click handlers and calls bindDetails to fill the
 * views. bindDetails reads only holder fields, so it can run again later to redraw the row without
 * rebinding, as BindDetailsLambda does. It must not run before the first bindView.
 */
package podcast.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickHandler
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.listeners.DispatchingClickListener
import app.ui.ViewUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R
import app.library.PodcastItem
import com.rallabex.android.views.PrimaryButtonControlView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class PodcastMediumItem (val podcast: PodcastItem, val hideSubscribe: Boolean = false): AbstractItem<RecyclerView.ViewHolder>() {
    private val viewTypeId = R.id.itemPodcastMedium
    private val layoutId = R.layout.item_podcast_medium

    override val type: Int
        get() {
            return viewTypeId
        }

    override val layoutRes: Int
        get() {
            return layoutId
        }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MediumViewHolder(view)
    }

    inner class MediumViewHolder(itemView: View): FastAdapter.ViewHolder<PodcastMediumItem>(itemView) {

        lateinit var podcast: PodcastItem
        /**
         * Copied from the item on each bind, so bindDetails can set the subscribe button's
         * visibility without the item.
         */
        var hideSubscribe: Boolean = false

        override fun bindView(item: PodcastMediumItem, payloads: List<Any>) {
            podcast = item.podcast
            // The identifier comes from the podcast at bind time, not when the item is built.
            item.identifier = podcast.hashCodeLong()
            hideSubscribe = item.hideSubscribe
            itemView.setOnClickListener(DispatchingClickListener(podcast))

            val subscribeButton = itemView.findViewById<PrimaryButtonControlView>(R.id.subscribeButton)
            subscribeButton?.button?.setOnClickListener(ClickHandler(podcast, this))
            val viewMoreButton = itemView.findViewById<View>(R.id.viewMoreButton)
            viewMoreButton?.setOnClickListener(
                ClickDispatcher(this)
            )

            bindDetails()
        }

        /**
         * Clears text and image for recycling; the subscribe button's state is left for the next
         * bindDetails to set.
         */
        override fun unbindView(item: PodcastMediumItem) {
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = null
            itemView.findViewById<TextView>(R.id.authorNameTextView)?.text = null
            itemView.findViewById<SimpleDraweeView>(R.id.podcastImageView)?.setController(null)
        }

        fun bindDetails() {
            UiUtils.loadImage(itemView.findViewById<SimpleDraweeView>(R.id.podcastImageView), podcast.imageUrl)
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = podcast.title
            itemView.findViewById<TextView>(R.id.authorNameTextView)?.text = podcast.authorName
            // The button gets the podcast before updateButton runs, and it is shown only when
            // hideSubscribe is false.
            itemView.findViewById<PrimaryButtonControlView>(R.id.subscribeButton)?.podcast = podcast
            itemView.findViewById<PrimaryButtonControlView>(R.id.subscribeButton)?.updateButton()
            if(itemView.findViewById<PrimaryButtonControlView>(R.id.subscribeButton) !== null) {
                ViewUtils.setVisible(itemView.findViewById<PrimaryButtonControlView>(
                    R.id.subscribeButton
                ), !hideSubscribe)
            }
        }
    }
}
