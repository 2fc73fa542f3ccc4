/*
 * Adapts one podcast to a small row that shows its title and image. bindView stores the podcast in
 * the holder, sets the item's identifier from it and loads the image. It hooks a
 * DispatchClickListener built around the holder onto the podcast button only, not the whole row.
 * unbindView clears the title and image so a recycled row holds nothing stale.
 */
package podcast.list

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.feed.UiUtils
import app.listeners.DispatchClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R
import app.library.PodcastItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class PodcastSmallItem (val podcast: PodcastItem): AbstractItem<RecyclerView.ViewHolder>() {
    private val viewTypeId = R.id.itemPodcastSmall
    private val layoutId = R.layout.item_podcast_small

    override val type: Int
        get() {
            return viewTypeId
        }

    override val layoutRes: Int
        get() {
            return layoutId
        }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return SmallViewHolder(view)
    }

    inner class SmallViewHolder(itemView: View): FastAdapter.ViewHolder<PodcastSmallItem>(itemView) {

        /**
         * Assigned in bindView; reading it before the first bind throws.
         */
        lateinit var podcast: PodcastItem

        override fun bindView(item: PodcastSmallItem, payloads: List<Any>) {
            podcast = item.podcast
            item.identifier = podcast.hashCodeLong()
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = podcast.title

            val podcastImage = itemView.findViewById<SimpleDraweeView>(R.id.podcastImageView)

            UiUtils.loadImage(podcastImage, podcast.imageUrl)

            // When the layout has no podcastButton, the call is skipped and the row gets no click
            // listener.
            itemView.findViewById<AppCompatButton>(R.id.podcastButton)?.setOnClickListener(
                DispatchClickListener(this)
            )
        }

        override fun unbindView(item: PodcastSmallItem) {
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = null
            itemView.findViewById<SimpleDraweeView>(R.id.podcastImageView)?.setController(null)
        }
    }
}
