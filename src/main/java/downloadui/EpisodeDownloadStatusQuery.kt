/*
 * Returns the tracker's download status for the view's current episode, read at each call; episode
 * must be set.
 */
package downloadui

import com.rallabex.android.views.DownloadControlView
import app.media.DownloadTracker
import app.model.enums.DownloadStatus

class EpisodeDownloadStatusQuery(val view: DownloadControlView) : () -> DownloadStatus {
    override fun invoke(): DownloadStatus {
        return DownloadTracker.instance.getDownloadState(view.episode!!)
    }
}
