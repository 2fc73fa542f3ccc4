package downloadui

import com.rallabex.android.foundations.RallabexApplication
import app.library.Episode
import app.media.DownloadTracker
import app.feed.UiUtils
import java.util.Date

class DeleteEpisodeTask(
    val episode: Episode,
    val onDone: () -> Unit
) : () -> Unit {

    /**
     * Runs the removal before the record's deletion, so a failed removal also keeps the record.
     */
    override fun invoke() {
        try {
            DownloadTracker.instance.removeDownload(episode)
            val database = RallabexApplication.getDatabase()
            database.dao().delete(Episode.toOfflineEpisode(episode, Date(), null, 2))
        } catch (t: Throwable) {
            // A failed deletion skips the callback, so it is not shown as deleted.
            return
        }

        // Posted to the main thread only when the steps above succeeded.
        UiUtils.runOnMainThread(CallbackRunner(onDone))
    }
}
