/*
 * Shows an episode's header row in a FastAdapter list: title, podcast artwork and name, info line,
 * like and playlist icons, subscribe button, download control and an expandable description. The
 * item holds the Episode. bindView copies it into the holder, wires the click listeners and
 * publishes the subscribe button, download control, options container and a weak holder reference
 * through companion fields, so other code can reach the header on screen. bindEpisode and
 * bindDescription fill the view content, and unbindView clears the shared fields. Each bindView
 * overwrites those fields, so they point only at the last bound header.
 */
package app.clicks

import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.Episode
import app.navigation.AppNavigator
import app.subscription.ui.SocialButtonUtils
import app.ui.ViewUtils
import com.rallabex.android.R
import com.rallabex.android.views.DownloadControlView
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.item_episode_control_header.view.*
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class EpisodeControlHeaderItem(
    var episode: Episode
) : AbstractItem<EpisodeControlHeaderItem.EpisodeControlHeaderHolder>() {
    val headerId: Int = R.id.itemEpisodeControlHeader
    val layoutId: Int = R.layout.item_episode_control_header

    /**
     * FastAdapter separates view types by this id, so it must differ from the type of every other
     * item class in the same adapter.
     */
    override val type: Int get() = headerId

    override val layoutRes: Int get() = layoutId

    inner class EpisodeControlHeaderHolder(itemView: View) : FastAdapter.ViewHolder<EpisodeControlHeaderItem>(itemView) {
        @JvmField
        val view: View = itemView
        /**
         * Set by bindView or bindEpisode; reading it before either has run throws
         * UninitializedPropertyAccessException, and refreshLikeStatus reads it too.
         */
        lateinit var episode: Episode
        /**
         * Starts false (collapsed) and changes only in toggleDescription.
         */
        private var descriptionExpanded = false

        /**
         * Needs episode to be set; refreshes the info line and then the count text.
         */
        fun bindSmallInfo() {
            itemView.episodeSmallInfoTextView?.text = AppGlobals.formatEpisodeInfo(episode)

            bindLikeCount()
        }

        fun bindLikeCount() {
            // The number shown comes from episode.listenCount, and the colour is reset to
            // actionableGrayBlue on every call.
            itemView.likeTextView?.text = AppGlobals.formatCompactNumber(episode.listenCount, true)
            itemView.likeTextView?.setTextColor(AppGlobals.getColor(R.color.actionableGrayBlue))
        }

        /**
         * Updates every episode-driven view in place without a new bind: artwork, title, info,
         * podcast title, subscribe state, like icon, playlist icon and download status.
         */
        fun bindEpisode(u: Episode) {
            episode = u
            // Keeps the outer item in step, so a later bindView, which copies item.episode, does
            // not fall back to the previous episode.
            this@EpisodeControlHeaderItem.episode = u
            UiUtils.loadImage(itemView.podcastImageView, u.podcast.imageUrl, u.podcast.imageUrl, 36)
            itemView.titleTextView?.text = u.name
            bindSmallInfo()
            itemView.podcastTitleTextView?.text = u.podcast.title
            itemView.subscribeButton?.podcast = u.podcast
            itemView.subscribeButton?.updateButton()
            SocialButtonUtils.updateLikeIcon(u.isLiked, itemView.likeImageView)
            // The icon and its tint both follow whether u is in any playlist.
            val inQueue = u.addedInPlaylists.isNotEmpty()
            itemView.addToPlaylistImageView?.setImageResource(if (inQueue) R.drawable.ic_added_listen_later else R.drawable.ic_add_listen_later)
            UiUtils.tintImageView(AppGlobals.getColor(if (inQueue) R.color.blue else R.color.actionableGrayBlue), itemView.addToPlaylistImageView)
            itemView.downloadControlView?.refreshStatus()
        }

        /**
         * Each call reverses the last one: collapsing hides the container and rotates the button
         * back to 0, and expanding rotates it to -180 and shows the container.
         */
        fun toggleDescription() {
            if (descriptionExpanded) {
                itemView.descriptionContainer?.let { ViewUtils.setVisible(it, false) };
                descriptionExpanded = false
                itemView.showHideDescriptionButton?.animate()?.rotation(0f)?.start();
            } else {
                itemView.showHideDescriptionButton?.animate()?.rotation(-180f)?.start();
                itemView.descriptionContainer?.let { ViewUtils.setVisible(it, true) };
                descriptionExpanded = true
            }
        }

        /**
         * Each listener is built with this holder and an integer, and one listener class serves
         * several views with different integers. No view content is filled here.
         */
        override fun bindView(item: EpisodeControlHeaderItem, payloads: List<Any>) {
            itemView.titleContainer?.setOnClickListener(PlaybackClickListener(this, 0));
            itemView.socialCountContainer?.setOnClickListener(LikeClickListener(this, 0))
            itemView.showHideDescriptionButton?.setOnClickListener(SubscribeClickListener(this, 0));
            itemView.episodeSmallInfoTextView?.setOnClickListener(PlaybackClickListener(this, 1))
            itemView.likeContainer?.setOnClickListener(LikeClickListener(this, 1))
            itemView.subscribeButton?.button?.setOnClickListener(SubscribeClickListener(this, 1));
            itemView.addToPlaylistContainer?.setOnClickListener(PlaybackClickListener(this, 2))
            itemView.shareContainer?.setOnClickListener(LikeClickListener(this, 2))
            itemView.podcastContainer?.setOnClickListener(SubscribeClickListener(this, 2))
            itemView.autoplaySwitch?.setOnClickListener (PlaybackClickListener(this, 3))
            episode = item.episode
            EpisodeControlHeaderItem.subscribeButton = itemView.subscribeButton?.button
            // A WeakReference does not stop the holder from being garbage-collected once the list
            // lets go of it.
            holderRef = WeakReference(this)
            downloadControl = itemView.downloadControlView
            EpisodeControlHeaderItem.upNextOptionsContainer = itemView.upNextOptionsContainer
        }

        /**
         * Clears the weak holder reference and the companion view fields.
         */
        override fun unbindView(item: EpisodeControlHeaderItem) {
            holderRef = WeakReference(null)
            EpisodeControlHeaderItem.subscribeButton = null
            downloadControl = null
            EpisodeControlHeaderItem.upNextOptionsContainer = null
        }

        /**
         * Returns early when the layout has no description view. Otherwise it builds HTML from the
         * localized published-on label, the date with full weekday, short month, day and year in
         * the default locale, a paragraph break and the raw description, then parses and styles
         * it.
         */
        fun bindDescription(ep: Episode) {
            if (itemView.descriptionTextView == null) {
                return
            }
            itemView.descriptionTextView?.text = AppGlobals.parseHtml(UiUtils.getStringRes(R.string.published_on) + " " +
                    SimpleDateFormat("EEEE, MMM d, yyyy", Locale.getDefault()).format(ep.publicationDate) + "<p>" + ep.description)
            AppGlobals.styleTextView(itemView.descriptionTextView, false)
            // LinkMovementMethod lets taps on links in the parsed HTML be handled.
            itemView.descriptionTextView?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun getViewHolder(v: View): EpisodeControlHeaderHolder {
        return EpisodeControlHeaderHolder(v)
    }

    /**
     * Shared by all instances; bindView writes these fields and unbindView nulls them.
     */
    companion object {
        var subscribeButton: AppCompatButton? = null
        var downloadControl: DownloadControlView? = null
        @JvmField
        var holderRef: WeakReference<EpisodeControlHeaderHolder?>? = null
        var upNextOptionsContainer: ConstraintLayout? = null

        /**
         * Passes the holder's episode, its like icon, false and a ReloadPodcastsAction for this
         * holder to SocialButtonUtils.toggleLike; the holder's episode must already be set.
         */
        fun refreshLikeStatus(holder: EpisodeControlHeaderHolder) {
            AppNavigator.getInstance()
            SocialButtonUtils.toggleLike(holder.episode, holder.itemView.likeImageView, false, ReloadPodcastsAction(holder))
            AppNavigator.getInstance()
        }

    }
}
