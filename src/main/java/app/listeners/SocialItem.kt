/*
 * Shows share targets in a FastAdapter list. The item supplies the row type, layout and holder,
 * and the holder copies the target into its views on each bind.
 */
package app.listeners

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.rallabex.android.R
import share.ShareTarget

/** One share destination in the share sheet; a tap shares through ClickDispatcher. */
class SocialItem(val shareItem: ShareTarget) : AbstractItem<SocialItem.ShareItemHolder>() {
    override val type: Int get() = R.id.itemShareTarget

    override val layoutRes: Int get() = R.layout.item_share_target

    override fun getViewHolder(v: View): ShareItemHolder = ShareItemHolder(v)

    class ShareItemHolder(view: View) : FastAdapter.ViewHolder<SocialItem>(view) {
        // Filled on each bind before the click listener is attached; reading it before the first
        // bind throws.
        lateinit var shareItem: ShareTarget

        override fun bindView(item: SocialItem, payloads: List<Any>) {
            shareItem = item.shareItem
            itemView.findViewById<ImageView>(R.id.iconImageView)?.setImageResource(shareItem.icon)
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = shareItem.label
            itemView.setOnClickListener(ClickDispatcher(this))
        }

        override fun unbindView(item: SocialItem) {
            // Dropping the listener keeps a recycled row from reacting to taps until it is bound
            // again.
            itemView.setOnClickListener(null)
        }
    }
}
