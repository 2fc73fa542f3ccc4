package downloadui

import com.rallabex.android.views.DownloadControlView
import app.media.DownloadTracker

class EpisodeDownloadStatus(val view: DownloadControlView) : () -> Any? {

    /**
     * Throws a NullPointerException if the view has no episode.
     */
    override fun invoke(): Any? {
        return DownloadTracker.instance.getDownloadState(view.episode!!)
    }
}
