/*
 * Applies a new downloads sort. It saves the order in ListSorter, replaces the fragment's query
 * with one that keeps the old limit, links the navigation host as the query's callback and
 * restarts pagination.
 */
package app.items

import app.library.Query
import app.library.Sort
import app.model.enums.SortOrder
import app.prefs.ListSorter
import com.rallabex.android.scenes.listen.library.DownloadsFragment

internal class DownloadsSortByChangedRef(private val fragment: DownloadsFragment) : (SortOrder) -> Unit {

  private fun onSortByChanged(it: SortOrder) {
    fragment.navigationHost?.resetPaging()
    ListSorter.getInstance().downloadsSortBy = it
    fragment.suggestionPaging =
        Query(fragment.suggestionPaging.limit, sort = Sort.create(it))
    fragment.navigationHost?.resetPaging()
    // The new Query is built without a callback, so the callback has to be set again after the
    // swap.
    fragment.suggestionPaging.callback = fragment.navigationHost
    fragment.onPaginationReset()
  }

  override fun invoke(p1: SortOrder) {
    onSortByChanged(p1)
  }
}
