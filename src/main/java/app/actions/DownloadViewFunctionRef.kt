package app.actions

import com.rallabex.android.R
import com.rallabex.android.views.DownloadControlView
import kotlin.jvm.internal.FunctionReferenceImpl
import app.ui.ViewUtils

/**
 * Invoking reveals this row's download control and opens its options; nothing happens when the
 * view or control is missing.
 */
class DownloadViewFunctionRef(receiver: PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder) : FunctionReferenceImpl(0, receiver, PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder::class.java, "onDownload", "onDownload()V", 0), Function0<Any> {
    override fun invoke(): Any {
        (this.receiver as PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder).view?.findViewById<DownloadControlView>(R.id.downloadingControlView)?.let {
            ViewUtils.setVisible(it, true)
        }
        (this.receiver as PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder).view?.findViewById<DownloadControlView>(R.id.downloadingControlView)?.showDownloadOptions()
        return Unit
    }
}
