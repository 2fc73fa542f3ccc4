package app.clicks

import app.feed.UiUtils
import app.prefs.ListSorter
import com.rallabex.android.foundations.RallabexApplication

class LoadDownloadCountAction(private val holder: LibraryHeaderItem.LibraryHeaderHolder) :
    () -> Unit {
    /**
     * Counts in the current sort order, caches the result, and posts the text update to the main
     * thread.
     */
    override fun invoke() {
        val newCount: Int = RallabexApplication.database.downloadDao()
            .countDownloads(ListSorter.getInstance().downloadsSortBy)
        LibraryHeaderItem.cachedListenLaterCount = newCount

        UiUtils.runOnMainThread(UpdateDownloadInfoAction(newCount, holder))
    }
}
