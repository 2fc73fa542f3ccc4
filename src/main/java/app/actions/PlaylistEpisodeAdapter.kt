/*
 * Supplies a FastAdapter list item for a small playlist row of one episode, with a companion
 * registry of bound row holders. On bind the holder attaches the playlist and row position to the
 * episode, passes that playlist to the player's current episode when ids match, fills the row
 * through bindDetails, wires its click handlers and registers itself. Unbind clears the row and
 * unregisters it. bindDetails is also what ViewRefreshFunctionRef re-runs to refresh a row.
 */
package app.actions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.Episode
import app.library.Playlist
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.DownloadControlView
import app.ui.ViewUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class PlaylistEpisodeAdapter(val episode: Episode, val playlist: Playlist? = null) : AbstractItem<PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder>() {
    val itemId: Int = R.id.itemEpisodeInPlaylistSmall
    val layoutId: Int = R.layout.item_episode_in_playlist_small


    /**
     * Gets view holder. The holder adds itself to [holders] when bound.
     */
    override fun getViewHolder(v: View): PlaylistEpisodeViewHolder {
        return PlaylistEpisodeViewHolder(v)
    }

    /**
     * The item id of this item.
     */
    override val type: Int get() {
        return itemId

    }

    /**
     * Gets layout id. Each item can have its own layout.
     */
    override val layoutRes: Int get() {
        return layoutId

    }

    /**
     * view is the row's item view, exposed as a nullable Java field; every lookup through it is
     * null-safe.
     */
    inner class PlaylistEpisodeViewHolder(itemView: View) : FastAdapter.ViewHolder<PlaylistEpisodeAdapter>(itemView) {
        lateinit var episode: Episode
        @JvmField
        val view: View? = itemView


        override fun bindView(item: PlaylistEpisodeAdapter, payloads: List<Any>) {
            this.episode = item.episode
            // Playlist rows always set isVisible to false, unlike the card item.
            episode.isVisible = false
            this@PlaylistEpisodeAdapter.identifier = episode.hashCodeLong()
            episode.playlist = item.playlist
            // Position is rewritten from the row position on every bind, so it tracks the row's
            // current slot.
            episode.playlist?.position = bindingAdapterPosition

            // Keeps the playing episode's playlist context in step with the row, so a row bound
            // for the current episode passes on its playlist and position.
            if (MainActivity.episodeFragment.currentEpisode().id == episode.id) {
                MainActivity.episodeFragment.currentEpisode().playlist = episode.playlist
            }

            bindDetails()

            view?.setOnClickListener(ClickDispatcher(this))
            view?.findViewById<ImageView>(R.id.moreButton)?.setOnClickListener(DispatchClickListener(this))

            if (!holders.contains(this)) holders.add(this)
        }

        /**
         * Blanks both texts and the image controller before unregistering, so a recycled row shows
         * no stale episode.
         */
        override fun unbindView(item: PlaylistEpisodeAdapter) {
            view?.findViewById<TextView>(R.id.textView)?.text = ""
            view?.findViewById<TextView>(R.id.timeTextView)?.text = ""
            view?.findViewById<SimpleDraweeView>(R.id.imageView)?.controller = null

            holders.remove(this)
        }

        fun bindDetails() {
            view?.findViewById<TextView>(R.id.textView)?.text = episode.name
            view?.findViewById<TextView>(R.id.timeTextView)?.text = episode.duration
            UiUtils.loadImage(view?.findViewById<SimpleDraweeView>(R.id.imageView), episode.imageUrl, episode.podcast.imageUrl, 60)

            // The highlight depends only on the current episode id, not on whether the player is
            // playing.
            applyPlayingState(MainActivity.episodeFragment.currentEpisode().id == episode.id)
            // The episode is assigned before refreshStatus so the status shown belongs to this
            // row's episode.
            view?.findViewById<DownloadControlView>(R.id.downloadingControlView)?.episode = episode
            view?.findViewById<DownloadControlView>(R.id.downloadingControlView)?.refreshStatus()
        }

        /**
         * playing as true shows the dot and border on a lightGray background; false hides both and
         * uses almostWhite.
         */
        fun applyPlayingState(playing: Boolean) {
            view?.findViewById<View>(R.id.dotView)?.let {
                ViewUtils.setVisible(it, playing)
            }
            view?.findViewById<View>(R.id.borderView)?.let {
                ViewUtils.setVisible(it, playing)
            }
            val bgColor = AppGlobals.getColor(if (playing) R.color.lightGray else R.color.almostWhite)
            view?.findViewById<ConstraintLayout>(R.id.itemEpisodeInPlaylistSmall)?.
                    setBackgroundColor(bgColor)
        }

    }

    companion object {
        const val ITEM_FLAG: Int = 0
        val holders: ArrayList<PlaylistEpisodeViewHolder> = ArrayList()


    }
}
