/*
 * Reads the view's episode status from the shared DownloadTracker; episode must be non-null when
 * invoked.
 */
package downloadui

import com.rallabex.android.views.DownloadControlView
import app.media.DownloadTracker
import app.model.enums.DownloadStatus

class EpisodeDownloadStatus(val view: DownloadControlView) : () -> DownloadStatus {

    override fun invoke(): DownloadStatus {
        return DownloadTracker.instance.getDownloadState(view.episode!!)
    }
}
