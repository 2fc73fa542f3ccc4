package app.actions

import app.ui.ViewUtils
import com.rallabex.android.R
import com.rallabex.android.views.DownloadControlView

/**
 * Represents a function with zero value parameters and no return value but some receiver object.
 */
internal class DownloadHolderRef(private val receiver: EpisodeSansImageItem.EpisodeSansImageViewHolder) : Function0<Unit> {
    /**
     * Shows the download control before opening its options, so the options appear on a visible
     * view. If the layout lacks the control, both steps do nothing.
     */
    override fun invoke() {
        val holderRef = receiver as EpisodeSansImageItem.EpisodeSansImageViewHolder

        holderRef.itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.let { ViewUtils.setVisible(it, true) }
        holderRef.itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.showDownloadOptions()
    }
}
