/*
 * Shows the loading indicator only while UiUtils reports that the holder's episode is playing, and
 * returns null if the view is absent.
 */
package app.actions

import android.widget.ProgressBar
import app.feed.UiUtils
import app.ui.setVisible
import com.rallabex.android.R

class DetailLoadingShower(private val holder: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit? {
    override fun invoke(): Unit? {
        return holder.itemView.findViewById<ProgressBar>(R.id.loadingIndicator)?.setVisible(UiUtils.isPlayingEpisode(holder.episode.id))
    }
}
