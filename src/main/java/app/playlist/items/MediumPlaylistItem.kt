/*
 * Shows one playlist as a medium FastAdapter row with its title, count, author, icon and episode
 * info. Besides the row click, it gives the row a separate view-more button. As in the other
 * playlist rows, the item gives the type and layout, and its holder binds and clears the views.
 * The identifier comes from the playlist's hashCodeLong and is set only at bind time.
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
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R

class MediumPlaylistItem(val playlist: PlaylistItem): AbstractItem<MediumPlaylistItem.MediumPlaylistHolder>() {

    private val viewTypeId = R.id.itemPlaylistMedium
    private val layoutId = R.layout.item_playlist_medium

    override val type: Int
        get() = viewTypeId

    override val layoutRes: Int
        get() = layoutId

    override fun getViewHolder(v: View): MediumPlaylistHolder {
        return MediumPlaylistHolder(v)
    }

    inner class MediumPlaylistHolder(view: View) : FastAdapter.ViewHolder<MediumPlaylistItem>(view) {

        lateinit var playlist: PlaylistItem

        override fun bindView(item: MediumPlaylistItem, payloads: List<Any>) {
            playlist = (item as MediumPlaylistItem).playlist
            this@MediumPlaylistItem.identifier = playlist.hashCodeLong()

            itemView.findViewById<TextView?>(R.id.itemCount)?.text = playlist.itemCount.toString()
            itemView.findViewById<TextView?>(R.id.titleTextView)?.text = playlist.name
            // The author line shows the name of the playlist's source rather than a field of the
            // playlist itself.
            itemView.findViewById<TextView?>(R.id.authorNameTextView)?.text = playlist.source.name

            UiUtils.setPlaylistIcon(playlist, itemView.findViewById(R.id.playlistImageView))

            // The episode text is built by AppGlobals.getEpisodeInfo from the whole playlist.
            itemView.findViewById<TextView?>(R.id.episodeInfoTextView)?.text =
                    AppGlobals.getEpisodeInfo(playlist)

            itemView.apply {
                // The row and the view-more button get different listener classes, each wrapping
                // this holder. Both are created anew on each bind.
                val listener = DispatchClickListener(this@MediumPlaylistHolder)
                setOnClickListener(listener)
                // This lookup is null-safe, so a layout without the button simply gets no second
                // listener.
                itemView.findViewById<View?>(R.id.viewMoreButton)?.setOnClickListener(
                    DispatchingClickListener(this@MediumPlaylistHolder))
            }
        }

        /**
         * Unbind clears all five views that bindView filled, including the author and episode
         * info. It leaves both click listeners in place.
         */
        override fun unbindView(item: MediumPlaylistItem) {
            item as MediumPlaylistItem
            itemView.findViewById<TextView?>(R.id.itemCount)?.text = null
            itemView.findViewById<TextView?>(R.id.titleTextView)?.text = null
            itemView.findViewById<TextView?>(R.id.authorNameTextView)?.text = null
            itemView.findViewById<SimpleDraweeView?>(R.id.playlistImageView)?.controller = null
            itemView.findViewById<TextView?>(R.id.episodeInfoTextView)?.text = null
        }
    }
}
