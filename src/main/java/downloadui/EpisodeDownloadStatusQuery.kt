package downloadui

import com.rallabex.android.views.DownloadControlView
import app.media.DownloadTracker

class EpisodeDownloadStatusQuery(val view: DownloadControlView) : () -> Any? {
    override fun invoke(): Any? {
        // Throws a NullPointerException if the view has no episode.
        return DownloadTracker.instance.getDownloadState(view.episode!!)
    }
}
