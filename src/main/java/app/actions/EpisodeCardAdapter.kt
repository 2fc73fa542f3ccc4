/*
 * Supplies a FastAdapter list item that shows one episode as a large card, plus a companion
 * registry of bound card holders. bindView copies the item's settings into the holder, shows or
 * hides the subscribe controls, posts description binding to the main thread, wires the tappable
 * views to three listener classes and registers the holder. unbindView clears the card and
 * unregisters it, so refreshAll and the companion helpers, which the function reference classes
 * also call, reach only cards currently on screen.
 */
package app.actions

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.Episode
import app.library.Playlist
import app.library.PlaylistItem
import app.model.enums.ScreenRoute
import app.subscription.ui.SocialButtonUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.DownloadControlView
import com.rallabex.android.views.PrimaryButtonControlView
import com.rallabex.android.views.ReadMoreTextView
import app.ui.ViewUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter.drag.IDraggable

class EpisodeCardAdapter(val entryEpisode: Episode,
                         val viewedFromType: ScreenRoute,
                         val expanded: Boolean = false,
                         val showAddToPlaylist: Boolean = false,
                         val showShare: Boolean = true,
                         val playlist: Playlist? = null,
                         val extra: PlaylistItem? = null,
                         val subscribed: Boolean = false) : AbstractItem<EpisodeCardAdapter.EpisodeCardViewHolder>(), IDraggable {
    /**
     * type returns this id and layoutRes returns layoutId, so every card shares one view type and
     * one layout.
     */
    val itemId: Int = R.id.itemEpisodeUltraLarge
    val layoutId: Int = R.layout.item_episode_ultra_large


    /**
     * Gets view holder. The holder adds itself to [holders] when bound.
     */
    override fun getViewHolder(v: View): EpisodeCardViewHolder {
        return EpisodeCardViewHolder(v)
    }

    /**
     * The item id of this item.
     */
    override val type: Int get() {
        return itemId

    }

    override val isDraggable: Boolean get() {
        return expanded
    }

    /**
     * Gets layout id. Each item can have its own layout.
     */

    override val layoutRes: Int get() {
        return layoutId
    }

    /**
     * Being inner, the holder reaches the item that created it in getViewHolder through
     * this@EpisodeCardAdapter, which is also what adapter returns.
     */
    inner class EpisodeCardViewHolder(val view: View) : FastAdapter.ViewHolder<EpisodeCardAdapter>(view) {
        /**
         * Set on each bind; reading it in updatePlayState or updateLikeCount before the first bind
         * throws UninitializedPropertyAccessException.
         */
        lateinit var episode: Episode
        var playlist: Playlist? = null
        lateinit var episodeViewedFromType: ScreenRoute
        var showShare = true
        var subscribed = false
        val adapter: EpisodeCardAdapter get() = this@EpisodeCardAdapter
        override fun bindView(item: EpisodeCardAdapter, payloads: List<Any>) {
            this.episode = item.entryEpisode
            // The creating item's identifier comes from the episode's hash, and only once a holder
            // is bound; until then it keeps its default.
            this@EpisodeCardAdapter.identifier = episode.hashCodeLong()
            this.playlist = item.playlist
            this.episodeViewedFromType = item.viewedFromType
            this.showShare = item.showShare
            this.subscribed = item.subscribed

            // Every route except SIMILAR_EPISODE marks the episode visible; a card shown from
            // SIMILAR_EPISODE sets isVisible to false.
            episode.isVisible = (episodeViewedFromType != ScreenRoute.SIMILAR_EPISODE)

            // The subscribe button and the dot are shown only when subscribed is false, so a
            // subscribed card hides both.
            view.findViewById<PrimaryButtonControlView>(R.id.subscribeButton)?.let { ViewUtils.setVisible(it, !subscribed) }

            view.findViewById<TextView>(R.id.dotView)?.let { ViewUtils.setVisible(it, !subscribed) }

            // Description binding is posted through UiUtils.runOnMainThread rather than run
            // inline; refreshHolder posts the same binder.
            UiUtils.runOnMainThread(DetailDescriptionBinder(this))

            // Each listener class serves three views, told apart by the index 0, 1 or 2 passed
            // with the holder; the whole card view gets CellLikeListener with index 2.
            view.findViewById<ReadMoreTextView>(R.id.descriptionTextView)?.setOnClickListener(CellClickListener(this, 0))
            view.findViewById<LinearLayout>(R.id.likeContainer)?.setOnClickListener(CellLikeListener(this, 0))
            view.findViewById<PrimaryButtonControlView>(R.id.subscribeButton)?.button?.setOnClickListener(CellDownloadListener(this, 0))
            view.findViewById<LinearLayout>(R.id.addToPlaylistContainer)?.setOnClickListener(CellClickListener(this, 1))
            view.findViewById<LinearLayout>(R.id.shareContainer)?.setOnClickListener(CellLikeListener(this, 1))
            view.findViewById<LinearLayout>(R.id.podcastContainer)?.setOnClickListener(CellDownloadListener(this, 1))
            view.findViewById<ImageButton>(R.id.playPauseButton)?.setOnClickListener(CellClickListener(this, 2))
            view.setOnClickListener(CellLikeListener(this, 2))
            view.findViewById<ImageButton>(R.id.moreButton)?.setOnClickListener(CellDownloadListener(this, 2))

            // The text flag is set here on the podcast and info texts; unbindView resets it only
            // on the description view.
            view.findViewById<TextView>(R.id.podcastTextView)?.let { ViewUtils.setTextFlag(it, true) }
            view.findViewById<TextView>(R.id.episodeInfoTextView)?.let { ViewUtils.setTextFlag(it, true) }

            // A bind adds this holder only when absent, balanced by the remove in x.
            if (!holders.contains(this)) holders.add(this)
        }

        /**
         * Clears texts and the image controller so a recycled view shows nothing of the previous
         * episode, then drops the holder so refreshAll skips it.
         */
        override fun unbindView(item: EpisodeCardAdapter) {
            view.findViewById<TextView>(R.id.titleTextView)?.text = null
            view.findViewById<TextView>(R.id.podcastTextView)?.text = null
            view.findViewById<TextView>(R.id.durationTextView)?.text = null
            view.findViewById<TextView>(R.id.episodeInfoTextView)?.text = null
            view.findViewById<SimpleDraweeView>(R.id.episodeImageView)?.controller = null
            view.findViewById<ReadMoreTextView>(R.id.descriptionTextView)?.let {
                ViewUtils.setTextFlag(it, false)
            }
            view.findViewById<ReadMoreTextView>(R.id.descriptionTextView)?.let {
                // Collapse is set before updateText so the reused view starts collapsed.
                it.expanded = false
                it.updateText()
            }

            holders.remove(this)
        }

        fun setPlayIcon(playing: Boolean) {
            view.findViewById<ImageButton>(R.id.playPauseButton)?.setImageDrawable(
                AppGlobals.getDrawable(if (playing) R.drawable.ic_pause_circle_blue else R.drawable.ic_play_circle_blue)
            )
        }

        /**
         * Shows episode.listenCount through AppGlobals.formatCount, coloured actionableGrayBlue.
         */
        fun updateLikeCount() {
            view.findViewById<TextView>(R.id.likeTextView)?.let {
                it.text = AppGlobals.formatCount(episode.listenCount, true)
            }
            view.findViewById<TextView>(R.id.likeTextView)?.setTextColor(
                AppGlobals.getColor(R.color.actionableGrayBlue)
            )
        }

        fun refresh() = refreshHolder(this)

        fun onDownload() = applyDownloadState(this)

        /**
         * Pause icon only when the current episode id matches and the player exists and is
         * playing; a matching id with a null player still shows the play icon.
         */
        fun updatePlayState() {
            val episodeId = episode.id
            setPlayIcon(MainActivity.episodeFragment.currentEpisodeId() == episodeId && MainActivity.episodeFragment.currentPlayer()?.isPlaying == true)
        }

    }

    companion object {
        // Holders whose views are bound, so their state can be refreshed.
        val holders = ArrayList<EpisodeCardViewHolder>()

        /**
         * Visits every registered holder, updating its play icon and then running two refresh
         * callbacks through UiUtils.runCatchingOrNull. holders is a plain ArrayList, so binding or
         * unbinding during this loop throws ConcurrentModificationException.
         */
        fun refreshAll() {
            for (h in holders) {
                h?.updatePlayState()
                h ?: continue
                UiUtils.runCatchingOrNull(AppRefreshRefA(h))
                UiUtils.runCatchingOrNull(AppRefreshCall(h))
            }
        }

        /**
         * Re-posts only the description binder; listeners and the holders registration stay as
         * bindView left them.
         */
        fun refreshHolder(holder: EpisodeCardViewHolder) {
            holder.let {
                UiUtils.runOnMainThread(DetailDescriptionBinder(it))
            }
        }

        /**
         * Target of onDownload and of the download function references: sets showShare to true,
         * makes the download control visible and opens its options, skipping both when the control
         * is absent.
         */
        fun applyDownloadState(holder: EpisodeCardViewHolder) {
            holder.showShare = true

            holder.view.findViewById<DownloadControlView>(R.id.downloadingControlView)?.let {
                ViewUtils.setVisible(it, true)
            }
            holder.view.findViewById<DownloadControlView>(R.id.downloadingControlView)?.showDownloadOptions()

        }

        /**
         * Hands the episode and its like image to SocialButtonUtils.toggleLike, with an
         * AppRefreshCallB bound to the holder as applyInfo.
         */
        fun postLikeState(holder: EpisodeCardViewHolder) {
            SocialButtonUtils.toggleLike(
                    holder.episode, holder.view.findViewById<ImageView>(R.id.likeImageView), applyInfo = AppRefreshCallB(
                    holder
            )
            )
        }
    }

}
