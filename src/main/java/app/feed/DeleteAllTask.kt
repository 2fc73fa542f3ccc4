/*
 * Removes every stored download of the current user and then runs an optional callback. It reads
 * that user's rows from the application database, has DownloadTracker remove each episode's
 * download, deletes the rows, and hands the callback to UiUtils.runOnMainThread wrapped in a
 * CallbackInvoker.
 */
package app.feed

import app.media.DownloadTracker
import com.rallabex.android.foundations.RallabexApplication

class DeleteAllTask(private val callback: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        val db = RallabexApplication.getDatabase()
        val dao = db.dao()
        // The rows are read before they are deleted below, so each episode is still known when its
        // download is removed.
        val result = dao.getByUser(SessionManager.getInstance().getUserId())
        for (episode in result) {
            val tracker = DownloadTracker.instance
            tracker.removeDownload(episode.toEpisode())
        }
        // Delete downloads
        RallabexApplication.getDatabase().dao().deleteByUser(SessionManager.getInstance().getUserId())
        // Run the callback on the main thread
        UiUtils.runOnMainThread(CallbackInvoker(callback))
    }
}
