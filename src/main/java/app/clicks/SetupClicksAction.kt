/*
 * Wires the library header's click targets and fills its counts; LibraryHeaderItem's holder runs
 * it on the main thread at every bind. The cached counts from the companion are shown first, then
 * a listen-later query and a background database count start, and each later replaces its text
 * with a fresh value.
 */
package app.clicks

import app.api.UsersApi
import app.feed.UiUtils
import app.library.Query
import kotlinx.android.synthetic.main.item_library_header.view.*

class SetupClicksAction(private val holder: LibraryHeaderItem.LibraryHeaderHolder) :
    () -> Unit {
    override fun invoke() {
        holder.itemView.historyContainer?.setOnClickListener(MenuClickListener.HISTORY)
        holder.itemView.downloadsContainer?.setOnClickListener(SignUpScreenClickListener.LIBRARY_HEADER_ICON)
        holder.itemView.listenLaterContainer?.setOnClickListener(NavigationClickListener.LISTEN_LATER)
        holder.itemView.createPlaylistButton?.setOnClickListener(AccountNavigationClickListener.CHANGE_PASSWORD)
        holder.itemView.downloadControlView?.setOnClickListener(LoginScreenClickListener.LIBRARY_HEADER_ICON)
        // The cached values go first so the rows are not blank while the query and the count are
        // pending; on the first bind both are 0.
        holder.bindListenLaterCount(LibraryHeaderItem.listenLaterCount)
        UiUtils.runOnMainThread(UpdateDownloadInfoAction(LibraryHeaderItem.cachedListenLaterCount, holder))

        UsersApi.queryListenLater(Query(0), ListenLaterCountReference(holder))

        // The database count runs through runInBackground, and LoadDownloadCountAction posts its
        // result back to the main thread.
        UiUtils.runInBackground(LoadDownloadCountAction(holder))

        holder.itemView.downloadControlView?.let {
            // indicatorOnly is set before refreshStatus is called.
            it.indicatorOnly = true
            it.refreshStatus()
        }


    }

}
