/*
 * Counts the current user's rows in the app database and caches the result in LibraryHeaderItem.
 */
package app.clicks

import app.feed.UiUtils
import app.feed.SessionManager
import com.rallabex.android.foundations.RallabexApplication

class LoadDownloadCountAction(private val holder: LibraryHeaderItem.LibraryHeaderHolder) :
    () -> Unit {
    override fun invoke() {
        val newCount: Int = RallabexApplication.database.dao()
            .countByUser(SessionManager.getInstance().getUserId())
        LibraryHeaderItem.cachedListenLaterCount = newCount

        // The view update is posted to the main thread because this action is started through
        // runInBackground.
        UiUtils.runOnMainThread(UpdateDownloadInfoAction(newCount, holder))
    }
}
