package downloadui

import android.view.View
import app.feed.UiUtils
import app.library.Episode
import app.media.StartDownloadTask

/** Undo of a deleted download: requests the episode's download again. */
class RestoreDownloadAction(val episode: Episode) : View.OnClickListener {
    override fun onClick(v: View?) {
        UiUtils.runInBackground(StartDownloadTask(episode))
    }
}
