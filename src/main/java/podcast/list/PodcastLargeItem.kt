/*
 * Adapts one podcast to a large row in a FastAdapter list. The item supplies a fixed view type and
 * layout and builds a LargeViewHolder for each inflated view. The holder fills the title and image
 * on bind and clears them on unbind. A click anywhere on the row goes to a DispatchClickListener
 * built around the holder, which keeps the bound podcast in its podcast field.
 */
package podcast.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.UiUtils
import app.listeners.DispatchClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R
import app.library.PodcastItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class PodcastLargeItem (val podcast: PodcastItem): AbstractItem<RecyclerView.ViewHolder>() {
    private val viewTypeId = R.id.itemPodcastLarge
    private val layoutId = R.layout.item_podcast_large

    override val type: Int
        get() {
            return viewTypeId
        }

    override val layoutRes: Int
        get() {
            return layoutId
        }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return LargeViewHolder(view)
    }

    inner class LargeViewHolder(itemView: View): FastAdapter.ViewHolder<PodcastLargeItem>(itemView) {

        /**
         * Assigned on every bind; reading it before the first bind throws.
         */
        lateinit var podcast: PodcastItem

        override fun bindView(item: PodcastLargeItem, payloads: List<Any>) {
            itemView.setOnClickListener(DispatchClickListener(this))

            podcast = item.podcast
            // The bound item takes its identifier from its podcast
            item.identifier = podcast.hashCodeLong()
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = podcast.title
            val podcastImage = itemView.findViewById<SimpleDraweeView>(R.id.podcastImageView)
            UiUtils.loadImage(podcastImage, podcast.imageUrl)
        }

        /**
         * Drops the image controller and the title, so a recycled row shows nothing of this
         * podcast before its next bind.
         */
        override fun unbindView(item: PodcastLargeItem) {
            itemView.findViewById<SimpleDraweeView>(R.id.podcastImageView)?.setController(null)
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = null
        }
    }
}
