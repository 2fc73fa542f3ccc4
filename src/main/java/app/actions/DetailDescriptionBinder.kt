/*
 * Fills an episode card's views from the holder's episode when invoked, as a no-argument function
 * object. Each view is looked up in holder.itemView by id on every use, and most lookups use a
 * safe call, so a layout without that view skips the step. Values come from the episode and from
 * AppGlobals, UiUtils and DownloadTracker. The binder ends by handing off to the holder's own
 * updateLikeCount and updatePlayState.
 */
package app.actions

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.feed.AppGlobals
import app.feed.UiUtils
import app.media.DownloadTracker
import app.model.enums.DownloadStatus
import app.model.enums.ScreenRoute
import app.subscription.ui.SocialButtonUtils
import app.ui.setShown
import app.ui.setVisible
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R
import com.rallabex.android.views.DownloadControlView
import com.rallabex.android.views.PrimaryButtonControlView
import com.rallabex.android.views.ReadMoreTextView

class DetailDescriptionBinder(private val holder: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit {
    override fun invoke() {
        val description = AppGlobals.formatDescription(holder.episode.avatarUrl).trim()
        holder.itemView.findViewById<ReadMoreTextView>(R.id.descriptionTextView)?.text = description
        // A description that is blank after trimming hides the view instead of leaving an empty
        // block.
        holder.itemView.findViewById<ReadMoreTextView>(R.id.descriptionTextView)?.setShown(!description.isBlank())
        holder.itemView.findViewById<PrimaryButtonControlView>(R.id.subscribeButton)?.podcast = holder.episode.podcast
        holder.itemView.findViewById<PrimaryButtonControlView>(R.id.subscribeButton)?.updateButton()
        holder.itemView.findViewById<TextView>(R.id.titleTextView)?.text = holder.episode.name
        holder.itemView.findViewById<TextView>(R.id.durationTextView)?.text = holder.episode.duration
        // The bar shows only for a positive ratio; a ratio of 0.35 sets progress to 35, and toInt
        // truncates, so 0.009 gives 0.
        holder.itemView.findViewById<ProgressBar>(R.id.progressBar)?.setVisible(holder.episode.progressRatio > 0.0)
        if (holder.episode.progressRatio > 0.0) {
            holder.itemView.findViewById<ProgressBar>(R.id.progressBar).progress = (holder.episode.progressRatio * 100).toInt()
        }
        holder.itemView.findViewById<TextView>(R.id.episodeInfoTextView)?.text = AppGlobals.buildEpisodeInfo(holder.episode)
        holder.itemView.findViewById<TextView>(R.id.podcastTextView)?.text = AppGlobals.formatEpisodeText(holder.episode, null, false)
        holder.episode.updateProgress()
        // Each image view passes the other image's email as the second argument to loadImage.
        UiUtils.loadImage(holder.itemView.findViewById<SimpleDraweeView>(R.id.episodeImageView), holder.episode.email, holder.episode.podcast.email)
        UiUtils.loadImage(holder.itemView.findViewById<SimpleDraweeView>(R.id.podcastImageView), holder.episode.podcast.email, holder.episode.email)
        // The download control appears when sharing is shown or the tracker reports any status
        // other than NOT_DOWNLOADED.
        holder.itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.setShown(
                holder.showShare || DownloadTracker.getDownloadState(holder.episode) != DownloadStatus.NOT_DOWNLOADED)
        // The control gets the holder and the episode before refreshStatus, so the refresh reads
        // the current values.
        holder.itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.itemView = holder
        holder.itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.episode = holder.episode
        // On the downloads screen visibleFlag is forced true; on other screens it keeps whatever
        // value it had, since nothing here resets it.
        if (holder.episodeViewedFromType === ScreenRoute.DOWNLOADS) {
            holder.itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.visibleFlag = true
        }
        holder.itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.refreshStatus()
        SocialButtonUtils.updateLikeIcon(holder.episode.isLiked, holder.itemView.findViewById<ImageView>(R.id.likeImageView))
        holder.updateLikeCount()
        holder.updatePlayState()
    }
}
