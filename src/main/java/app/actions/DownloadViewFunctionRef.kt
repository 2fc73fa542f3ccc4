/*
 * Zero-argument action bound to a playlist row holder: invoking it makes the row's download
 * control visible and then opens its download options, doing nothing when the view or control is
 * absent.
 */
package app.actions

import com.rallabex.android.R
import com.rallabex.android.views.DownloadControlView
import app.ui.ViewUtils

class DownloadViewFunctionRef(private val receiver: PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder) : Function0<Unit> {
    override fun invoke() {
        (this.receiver as PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder).view?.findViewById<DownloadControlView>(R.id.downloadingControlView)?.let {
            ViewUtils.setVisible(it, true)
        }
        (this.receiver as PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder).view?.findViewById<DownloadControlView>(R.id.downloadingControlView)?.showDownloadOptions()
    }
}
