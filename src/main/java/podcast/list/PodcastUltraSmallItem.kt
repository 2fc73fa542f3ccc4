/*
 * Adapts one podcast to the smallest row: an image, a title, and an option switch and new-activity
 * indicator, both hidden on every bind. The holder stores the podcast, sets the item's identifier
 * from it and routes row clicks through a DispatchingClickListener built around the holder.
 * unbindView releases the image controller and the title, so a recycled row shows nothing of the
 * previous podcast.
 */
package podcast.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.UiUtils
import app.listeners.DispatchingClickListener
import app.ui.ViewUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.rallabex.android.R
import app.library.PodcastItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

// The switch flag is accepted but not used: the option switch is always hidden
class PodcastUltraSmallItem (val podcast: PodcastItem, activeSwitching: Boolean): AbstractItem<RecyclerView.ViewHolder>() {
    private val viewTypeId = R.id.itemPodcastUltraSmall
    private val layoutId = R.layout.item_podcast_ultra_small

    override val type: Int
        get() {
            return viewTypeId
        }

    override val layoutRes: Int
        get() {
            return layoutId
        }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return UltraSmallViewHolder(view)
    }

    inner class UltraSmallViewHolder(itemView: View): FastAdapter.ViewHolder<PodcastUltraSmallItem>(itemView) {

        /**
         * Assigned in bindView; reading it before the first bind throws.
         */
        lateinit var podcast: PodcastItem

        override fun bindView(item: PodcastUltraSmallItem, payloads: List<Any>) {
            itemView.setOnClickListener(DispatchingClickListener(this))
            podcast = item.podcast
            item.identifier = podcast.hashCodeLong()
            // The image goes through loadProfileImage into profileImageView, not into the
            // podcastImageView used by the other podcast rows.
            UiUtils.loadProfileImage(itemView.findViewById<SimpleDraweeView>(R.id.profileImageView),
                podcast.imageUrl, "", 36)
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = podcast.title

            // Each hide is guarded by a null check, so a layout without the switch or indicator
            // still binds.
            if(itemView.findViewById<SwitchMaterial>(R.id.optionSwitch) !== null) {
                ViewUtils.setVisible(
                    itemView.findViewById<SwitchMaterial>(R.id.optionSwitch),
                    false
                )
            }
            if(itemView.findViewById<ImageView>(R.id.newActivityIndicator) !== null) {
                ViewUtils.setVisible(itemView.findViewById<ImageView>(R.id.newActivityIndicator), false)
            }
        }

        override fun unbindView(item: PodcastUltraSmallItem) {
            itemView.findViewById<SimpleDraweeView>(R.id.profileImageView)?.setController(null)
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = null
        }
    }
}
