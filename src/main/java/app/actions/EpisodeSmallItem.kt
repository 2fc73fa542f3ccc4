/*
 * Defines a compact FastAdapter list row for an episode, showing title, duration, progress, a
 * playlist line and an image. bindView stores the item's episode in the holder and then calls
 * refresh, which does all the drawing and attaches the click listeners. refresh can be called
 * again later, for example by EpisodeRefreshAction, to redraw from the episode's current state.
 * unbindView clears the texts and the image controller.
 */
package app.actions

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import com.mikepenz.fastadapter.items.AbstractItem
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.Episode
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import app.model.enums.LibrarySection
import app.ui.setVisible
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R

class EpisodeSmallItem(val episode: Episode) : AbstractItem<EpisodeSmallItem.EpisodeSmallViewHolder>() {
    override val type = R.id.itemEpisodeSmall
    override val layoutRes = R.layout.item_episode_small

    override fun getViewHolder(v: View): EpisodeSmallViewHolder {
        return EpisodeSmallViewHolder(v)
    }

    inner class EpisodeSmallViewHolder(itemView: View) : FastAdapter.ViewHolder<EpisodeSmallItem>(itemView) {
        lateinit var episode: Episode

        override fun bindView(item: EpisodeSmallItem, payloads: List<Any>) {
            item as EpisodeSmallItem
            episode = item.episode
            // The id is taken from the episode's hashCodeLong.
            identifier = episode.hashCodeLong()

            refresh()
        }

        /**
         * Calls episode.updateProgress before reading progressRatio, so the bar reflects the
         * freshly updated value.
         */
        fun refresh() {
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = episode.name
            itemView.findViewById<TextView>(R.id.durationTextView)?.text = episode.duration

            episode.updateProgress()
            // A nonzero ratio shows the bar; for example, 0.5 sets progress to 50, and a ratio of
            // zero hides the bar.
            if (episode.progressRatio != 0.0) {
                itemView.findViewById<ProgressBar>(R.id.progressBar)?.setVisible(true)
                itemView.findViewById<ProgressBar>(R.id.progressBar).progress = (episode.progressRatio * 100).toInt()
            } else {
                itemView.findViewById<ProgressBar>(R.id.progressBar)?.setVisible(false)
            }

            val playlist = episode.playlist
            // Without a playlist the line falls back to the similar_episodes string.
            var text =  playlist?.name ?: UiUtils.getStringRes(R.string.similar_episodes)
            // Only PODCAST playlists are passed through formatEpisodeText; any other playlist
            // shows just its name.
            if (playlist?.type == LibrarySection.PODCAST) {
                text = AppGlobals.formatEpisodeText(episode, text, true)
            }
            itemView.findViewById<TextView>(R.id.episodeInfoTextView)?.text = text

            UiUtils.loadImage(itemView.findViewById<SimpleDraweeView>(R.id.podcastImageView), episode.email, episode.podcast.email)

            // Listeners are set on every refresh, replacing any that an earlier bind or refresh
            // attached.
            itemView.setOnClickListener(ClickDispatcher(this))
            itemView.findViewById<ImageView>(R.id.moreButton)?.setOnClickListener(DispatchClickListener(this))
        }

        override fun unbindView(item: EpisodeSmallItem) {
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = null
            itemView.findViewById<TextView>(R.id.durationTextView)?.text = null
            itemView.findViewById<TextView>(R.id.episodeInfoTextView)?.text = null
            // Clearing the controller drops the image request tied to this view before the row is
            // reused.
            itemView.findViewById<SimpleDraweeView>(R.id.podcastImageView)?.controller = null
        }
    }
}
