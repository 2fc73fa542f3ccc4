/*
 * Checks whether the database holds entries for the current user, stores that in
 * view.haveDownloads, then posts RetryViewStateUpdater to the main thread, which reads the flag.
 */
package downloadui

import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.views.RetryView
import app.feed.SessionManager
import app.feed.UiUtils

class RefreshRetryViewState(val view: RetryView) : () -> Unit {
    override fun invoke() {
        val database = RallabexApplication.getDatabase()
        view.haveDownloads = database.dao().getByUser(SessionManager.getInstance().getUserId()).isNotEmpty()
        UiUtils.runOnMainThread(RetryViewStateUpdater(view))
    }
}
