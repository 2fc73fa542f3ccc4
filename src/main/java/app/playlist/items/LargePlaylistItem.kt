/*
 * Shows one playlist as a large FastAdapter row with its title, item count and icon. The item
 * supplies its view type and layout, and the adapter asks it for a holder. The holder fills the
 * row on bind and clears it on unbind. The holder keeps the bound playlist in a lateinit field, so
 * reading it before the first bindView throws.
 */
package app.playlist.items

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import com.mikepenz.fastadapter.items.AbstractItem
import app.feed.UiUtils
import app.library.PlaylistItem
import app.listeners.ClickDispatcher
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R

class LargePlaylistItem(val playlist: PlaylistItem): AbstractItem<LargePlaylistItem.LargePlaylistHolder>() {

    /**
     * R.id values are unique per name, so this row type stays distinct from the small and medium
     * playlist rows.
     */
    private val viewTypeId = R.id.itemPlaylistLarge
    private val layoutId = R.layout.item_playlist_large

    override val type: Int
        get() = viewTypeId

    override val layoutRes: Int
        get() = layoutId

    override fun getViewHolder(v: View): LargePlaylistHolder {
        return LargePlaylistHolder(v)
    }

    inner class LargePlaylistHolder(view: View) : FastAdapter.ViewHolder<LargePlaylistItem>(view) {

        lateinit var playlist: PlaylistItem

        override fun bindView(item: LargePlaylistItem, payloads: List<Any>) {
            playlist = (item as LargePlaylistItem).playlist
            // The identifier is written through the outer instance that created this holder, not
            // through the item parameter.
            this@LargePlaylistItem.identifier = playlist.hashCodeLong()

            // Each lookup is null-safe, so a layout without one of these views skips that field
            // instead of throwing.
            itemView.findViewById<TextView?>(R.id.itemCount)?.text = playlist.itemCount.toString()
            itemView.findViewById<TextView?>(R.id.titleTextView)?.text = playlist.name

            UiUtils.setPlaylistIcon(playlist, itemView.findViewById(R.id.playlistImageView))

            itemView.apply {
                // A new listener wrapping this holder is created on every bind and replaces the
                // row's previous one.
                val listener = ClickDispatcher(this@LargePlaylistHolder)
                setOnClickListener(listener)
            }
        }

        override fun unbindView(item: LargePlaylistItem) {
            item as LargePlaylistItem
            // Clearing the text and the drawee controller stops a recycled row from showing the
            // old playlist until it is bound again.
            itemView.findViewById<TextView?>(R.id.itemCount)?.text = null
            itemView.findViewById<TextView?>(R.id.titleTextView)?.text = null
            itemView.findViewById<SimpleDraweeView?>(R.id.playlistImageView)?.controller = null
        }
    }
}
