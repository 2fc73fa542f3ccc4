/*
 * Shows one playlist as a compact FastAdapter row with only a title, icon and episode info, and no
 * item count. The item gives the view type and layout, and its holder binds the views and clears
 * them on unbind. The holder keeps the bound playlist in a lateinit field that bindView sets
 * first. The row's click goes to a ClickDispatcher built around the holder.
 */
package app.playlist.items

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import com.mikepenz.fastadapter.items.AbstractItem
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.PlaylistItem
import app.listeners.ClickDispatcher
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R

class SmallPlaylistItem(val playlist: PlaylistItem): AbstractItem<SmallPlaylistItem.SmallPlaylistHolder>() {

    private val viewTypeId = R.id.itemPlaylistSmall
    private val layoutId = R.layout.item_playlist_small

    override val type: Int
        get() = viewTypeId

    override val layoutRes: Int
        get() = layoutId

    override fun getViewHolder(v: View): SmallPlaylistHolder {
        return SmallPlaylistHolder(v)
    }

    inner class SmallPlaylistHolder(view: View) : FastAdapter.ViewHolder<SmallPlaylistItem>(view) {

        lateinit var playlist: PlaylistItem

        override fun bindView(item: SmallPlaylistItem, payloads: List<Any>) {
            // Here the identifier is written to the item parameter, whereas the large and medium
            // rows write it through the outer instance.
            playlist = (item as SmallPlaylistItem).playlist
            // The bound item's identifier is assigned from the playlist at bind time, not at
            // construction.
            item.identifier = playlist.hashCodeLong()

            itemView.findViewById<TextView?>(R.id.titleTextView)?.text = playlist.name

            UiUtils.setPlaylistIcon(playlist, itemView.findViewById(R.id.playlistImageView))

            itemView.findViewById<TextView?>(R.id.episodeInfoTextView)?.text =
                    AppGlobals.getEpisodeInfo(playlist)

            itemView.apply {
                // The listener is rebuilt on each bind, so the row always holds one that wraps
                // this holder.
                val listener = ClickDispatcher(this@SmallPlaylistHolder)
                setOnClickListener(listener)
            }
        }

        /**
         * Unbind clears only the three views this row fills; its click listener stays attached.
         */
        override fun unbindView(item: SmallPlaylistItem) {
            item as SmallPlaylistItem
            itemView.findViewById<TextView?>(R.id.titleTextView)?.text = null
            itemView.findViewById<SimpleDraweeView?>(R.id.playlistImageView)?.controller = null
            itemView.findViewById<TextView?>(R.id.episodeInfoTextView)?.text = null
        }
    }
}
