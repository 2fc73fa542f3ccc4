/*
 * Binds one episode to a medium-sized row in a FastAdapter list, filling title, duration,
 * progress, subtitle, podcast name, artwork and a download control. bindView copies the item's
 * settings into the holder. When the current fragment is the downloads or listen-later screen, it
 * also registers the holder in the shared companion lists. It then calls refresh and wires the
 * click listeners. When the current fragment implements UserFlags, bindView also switches
 * selection mode and sets the radio button's checked state; refresh and onDownload can run again
 * later to redraw the row or open download options without rebinding.
 */
package app.actions

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.Episode
import app.library.Playlist
import app.library.PlaylistItem
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.login.BaseFragment
import app.media.DownloadTracker
import app.model.enums.DownloadStatus
import app.model.enums.ScreenRoute
import app.model.user.UserFlags
import app.ui.ViewUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.library.DownloadsFragment
import com.rallabex.android.scenes.listen.library.ListenLaterFragment
import com.rallabex.android.views.DownloadControlView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.drag.IDraggable
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * selectable drives both dragging and the left indicator, while showViewMore becomes the holder's
 * downloadAvailable flag.
 */
class EpisodeItem constructor(val episode: Episode,
                              val viewedFromType: ScreenRoute,
                              val selectable: Boolean = false,
                              val showSelectButton: Boolean = false,
                              val showViewMore: Boolean = true,
                              val extraInfo: Playlist? = null,
                              val secondaryInfo: PlaylistItem? = null): AbstractItem<EpisodeItem.EpisodeViewHolder>(), IDraggable {

    override val isDraggable: Boolean
        get() = selectable

    override val layoutRes: Int
        get() = R.layout.item_episode_medium
    override val type: Int
        get() = R.id.itemEpisodeMedium

    override fun getViewHolder(v: View): EpisodeViewHolder {
        return EpisodeViewHolder(v)
    }

    /**
     * Fields are filled in bindView; episode and episodeViewedFromType are lateinit, so refresh
     * and updateSelectionMode throw if called before the first bind.
     */
    inner class EpisodeViewHolder(itemView: View) : FastAdapter.ViewHolder<EpisodeItem>(itemView) {

        @JvmField
        val view: View = itemView
        lateinit var episode: Episode
        @JvmField
        var extraInfo: Playlist? = null
        lateinit var episodeViewedFromType: ScreenRoute
        @JvmField
        var downloadAvailable = true
        /**
         * Returns the item that created this holder, which after recycling may differ from the
         * item last passed to bindView.
         */
        val episodeItem: EpisodeItem get() = this@EpisodeItem
        var selectable = false
        /**
         * Captured when the holder is built, so bindView can restore it for unlocked episodes
         * after a locked one replaced it with the blue dot.
         */
        private val defaultIndicatorImage = itemView.findViewById<ImageView>(R.id.leftIndicator)?.drawable



        /**
         * Changed only through setSelected, which keeps it in step with the radio button.
         */
        var selected = false
            private set


        /**
         * Acts only on the listen-later and downloads routes. The parameter shows or hides the
         * select overlay and radio button, while the left indicator shows only when selection mode
         * is off and the holder's own selectable field is true, e.g. parameter false and field
         * true shows it.
         */
        fun updateSelectionMode(selectable: Boolean) {


            if(listOf(ScreenRoute.LISTEN_LATER, ScreenRoute.DOWNLOADS).contains(episodeViewedFromType)) {

                itemView.findViewById<View>(R.id.allViewSelectMode)?.let{
                    ViewUtils.setVisible(it, selectable)
                }

                itemView.findViewById<ImageView>(R.id.leftIndicator)?.let{
                    ViewUtils.setVisible(it, !selectable && this.selectable)
                }

                itemView.findViewById<RadioButton>(R.id.selectButton)?.let{
                    ViewUtils.setVisible(it, selectable)
                }
            }

        }

        fun setSelected(selected: Boolean) {
            this.selected = selected
            itemView.findViewById<RadioButton>(R.id.selectButton)?.isChecked = selected
        }

        /**
         * Holder fields must be set before refresh, which reads episode, downloadAvailable and
         * episodeViewedFromType.
         */
        override fun bindView(item: EpisodeItem, payloads: List<Any>) {
            // Starts with the select overlay hidden; only updateSelectionMode below can show it
            // again.
            ViewUtils.setVisible(itemView.findViewById<View>(R.id.allViewSelectMode), false)

            this.episode = item.episode
            // Sets the creating item's identifier from the bound episode.
            this@EpisodeItem.identifier = episode.hashCodeLong()
            this.extraInfo = item.extraInfo

            this.episodeViewedFromType = item.viewedFromType

            this.downloadAvailable = item.showViewMore
            this.selectable = item.selectable

            // Marks the episode visible on every route except SIMILAR_EPISODE.
            this.episode.isVisible = (this.episodeViewedFromType != ScreenRoute.SIMILAR_EPISODE)

            // Tracks holders per screen: an empty adapter on that screen clears its list first,
            // the contains check prevents duplicates, and any other current fragment empties both
            // lists. Nothing changes when no fragment is current.
            val fragment = BaseFragment.currentFragment
            if (fragment != null) {
                when (fragment) {
                    is DownloadsFragment -> {
                        if(fragment.itemAdapter2.adapterItems.size == 0) {
                            EpisodeItem.downloadsHolders.clear()
                        }

                        if(!EpisodeItem.downloadsHolders.contains(this)) {
                            EpisodeItem.downloadsHolders.add(this)
                        }
                    }
                    is ListenLaterFragment -> {
                        if(fragment.itemAdapter.adapterItems.size == 0) {
                            EpisodeItem.listenLaterHolders.clear()
                        }

                        if(!EpisodeItem.listenLaterHolders.contains(this)) {
                            EpisodeItem.listenLaterHolders.add(this)
                        }
                    }
                    else -> {
                        EpisodeItem.downloadsHolders.clear()
                        EpisodeItem.listenLaterHolders.clear()
                    }
                }
            }

            refresh()

            itemView.findViewById<View>(R.id.allViewSelectMode)?.setOnClickListener(DispatchingClickListener(this))

            itemView.setOnClickListener(ClickDispatcher(this))
            itemView.findViewById<View>(R.id.viewMoreButton)?.setOnClickListener(DispatchClickListener(this))


            itemView.findViewById<TextView>(R.id.podcastTextView)?.let{
                ViewUtils.setShown(it, true)
            }


            itemView.findViewById<TextView>(R.id.episodeInfoTextView)?.let{
                ViewUtils.setShown(it, true)
            }

            itemView.findViewById<TextView>(R.id.indicationTextView)?.let{
                ViewUtils.setShown(it, false)
            }

            // The left indicator shows for selectable or locked episodes. Locked ones get the blue
            // dot, and others get the default drawable back because a recycled holder may still
            // carry the dot.
            val isApproved = this.selectable || this.episode.isLocked

            itemView.findViewById<ImageView>(R.id.leftIndicator)?.let{
                ViewUtils.setShown(it, isApproved)
            }

            if(this.episode.isLocked) {
                itemView.findViewById<ImageView>(R.id.leftIndicator).setImageResource(R.drawable.ic_blue_dot_sans_border)
            } else {
                itemView.findViewById<ImageView>(R.id.leftIndicator)?.setImageDrawable(defaultIndicatorImage)
            }

            // When the current fragment implements UserFlags, isPrivate() decides selection mode.
            // The row is checked when isEnabled is true or when isVerified() holds and the episode
            // is finished; otherwise the getFlags() entry for the episode id decides, and a
            // missing entry counts as unchecked.
            val picker = BaseFragment.currentFragment
            if(picker is UserFlags) {
                picker?.let {
                    updateSelectionMode(it.isPrivate())
                    if(it.isEnabled || (it.isVerified() && this.episode.finished)) {
                        setSelected(true)
                    }else{
                        setSelected(it.getFlags()[this.episode.id] == true)
                    }
                }

            }


        }

        /**
         * Clears the text and the image controller so a recycled row shows no stale content before
         * its next bind.
         */
        override fun unbindView(item: EpisodeItem) {
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = null
            itemView.findViewById<TextView>(R.id.podcastTextView)?.text = null
            itemView.findViewById<TextView>(R.id.durationTextView)?.text = null
            itemView.findViewById<TextView>(R.id.episodeInfoTextView)?.text = null
            itemView.findViewById<SimpleDraweeView>(R.id.episodeImageView)?.controller = null
        }

        /**
         * Reads from the holder's current fields, so it can run again after bind, as
         * RefreshEpisodeRef1 and RefreshEpisodeRef2 do.
         */
        fun refresh() {

            itemView.findViewById<TextView>(R.id.titleTextView)?.text = episode.name

            itemView.findViewById<TextView>(R.id.durationTextView)?.text = episode.duration

            // Progress must be updated before progressRatio is read below.
            episode.updateProgress()

            itemView.findViewById<ProgressBar>(R.id.progressBar)?.let{
                ViewUtils.setShown(it, episode.progressRatio > 0.0)
            }

            // The bar takes a percentage truncated to an int, e.g. a ratio of 0.375 gives 37; at
            // 0.0 the bar is hidden and its value left untouched.
            if (episode.progressRatio > 0.0) {
                itemView.findViewById<ProgressBar>(R.id.progressBar).progress = (episode.progressRatio * 100).toInt()
            }

            itemView.findViewById<TextView>(R.id.episodeInfoTextView)?.text = AppGlobals.getEpisodeSubtitle(episode)

            itemView.findViewById<TextView>(R.id.podcastTextView)?.text = AppGlobals.getPodcastName(episode, null, false)


            UiUtils.loadImage(itemView.findViewById<SimpleDraweeView>(R.id.episodeImageView),
                    episode.imageUrl,
                    this.episode.podcast.imageUrl)


            // The download control stays visible when downloads are offered for this row or when
            // the episode has any download state other than NOT_DOWNLOADED.
            itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.let{
                ViewUtils.setVisible(it, this.downloadAvailable || DownloadTracker.instance.getDownloadState(this.episode) != DownloadStatus.NOT_DOWNLOADED)
            }

            // The control gets this holder and the episode before refreshStatus, so the status it
            // shows belongs to this row.
            itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.itemView = this
            itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.episode = this.episode
            // visibleFlag is set only on the downloads route, and this method never sets it to
            // false.
            if (episodeViewedFromType === ScreenRoute.DOWNLOADS) {
                itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.visibleFlag = true
            }
            itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.refreshStatus()

        }

        /**
         * Sets downloadAvailable so later refresh calls keep the control visible, then opens its
         * download options; DownloadEpisodeRef1 and DownloadEpisodeRef2 invoke this.
         */
        fun onDownload() {
            downloadAvailable = true

            itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.let{
                ViewUtils.setVisible(it, true)
            }
            itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.showDownloadOptions()
        }
    }

    /**
     * Shared by all items and holders; bindView fills and clears these lists depending on which
     * fragment is current.
     */
    companion object {

        // Holders bound while the downloads or listen-later screen is shown
        val downloadsHolders = mutableListOf<EpisodeItem.EpisodeViewHolder>()
        val listenLaterHolders = mutableListOf<EpisodeItem.EpisodeViewHolder>()
    }
}
