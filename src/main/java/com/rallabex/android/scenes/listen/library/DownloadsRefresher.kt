/*
 * Rebuilds the downloads screen each time it is invoked, reading the fragment's episode list and
 * driving its adapters, paging state and refresh views. It hides the empty-page view when
 * downloads exist, clears the old items and stops both refresh spinners. With downloads, it shows
 * them sorted and tagged with a downloads playlist. With none, it loads suggestions when online or
 * runs an offline pagination refresh.
 */
package com.rallabex.android.scenes.listen.library

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.actions.EpisodeItem
import app.feed.UiUtils
import app.items.DownloadsRefreshRef
import app.library.Playlist
import app.model.enums.LibrarySection
import app.model.enums.ScreenRoute
import app.paging.Paginated.PaginationHelper
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import app.prefs.ListSorter
import app.ui.ViewUtils

class DownloadsRefresher(private val fragment: DownloadsFragment) : () -> Unit {
    override fun invoke() {
        val hasEpisodes = fragment.episodes.isNotEmpty()
        if (hasEpisodes) {
            fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshEmptyPage)
                ?.let { ViewUtils.setVisible(it, false) }
            fragment.touchCallback.isDragEnabled = true
            fragment.setLoading(true)
        }
        fragment.updateEmptyState(hasEpisodes)

        // On the last suggestion page, itemAdapter2 keeps its items here and is only replaced
        // later in the with-downloads branch or by the offline refresh.
        if (!fragment.suggestionPaging.isLastPage()) {
            fragment.itemAdapter2.clear()
        }
        fragment.itemAdapter.clear()
        // The total becomes the download count, so three episodes give a Playlist built below with
        // a count of 3.
        fragment.suggestionPaging.updateTotal(fragment.episodes.size)

        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshEmptyPage)?.isRefreshing = false

        // Finished episodes get false in downloadSelection, so they start unselected, while
        // unfinished ones keep any existing entry.
        fragment.episodes
            .filter { it.finished }
            .forEach { fragment.downloadSelection[it.id] = false }

        if (!hasEpisodes) {
            // Offline with no downloads, dragging is turned off, the header is cleared and
            // itemAdapter2 is filled through PaginationHelper instead of loading suggestions.
            if (!UiUtils.isNetworkConnected) {
                fragment.touchCallback.isDragEnabled = false
                fragment.headerAdapter.clear()
                fragment.setLoading(true)
                PaginationHelper.refreshItems(fragment, fragment.itemAdapter2, DownloadsRefreshRef(fragment))
            } else {
                fragment.addDeleteHeader()
                fragment.loadEpisodeSuggestions()
            }
        } else {
            fragment.addDeleteHeader()

            val playlist = Playlist(
                UiUtils.getStringRes(R.string.cap_downloads), RallabexApplication.instance.preferences.userName, 0,
                fragment.suggestionPaging.total ?: 0, LibrarySection.DOWNLOADS, fragment.suggestionPaging
            )

            // The order comes from the ListSorter singleton's comparator, and every item carries
            // the same playlist as extraInfo.
            val sorted = UiUtils.sortEpisodes(fragment.episodes, ListSorter.getInstance().comparator)
                .map { EpisodeItem(it, ScreenRoute.DOWNLOADS, true, extraInfo = playlist) }
            fragment.itemAdapter2.set(sorted)

            fragment.fastAdapter.notifyDataSetChanged()
        }
    }
}
