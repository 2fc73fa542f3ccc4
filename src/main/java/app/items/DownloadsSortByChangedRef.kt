package app.items

import app.library.Query
import app.library.Sort
import app.model.enums.SortOrder
import app.sort.ListSorter
import com.rallabex.android.scenes.listen.library.DownloadsFragment

internal class DownloadsSortByChangedRef(private val fragment: DownloadsFragment) : (SortOrder) -> Unit {

  private fun onSortByChanged(it: SortOrder) {
    fragment.navigationHost?.resetPaging()
    ListSorter.setDownloadsSortBy(it)
    // A fresh Query keeps only the page limit and the new sort, so its callback is reattached
    // below.
    fragment.suggestionPaging =
        Query(fragment.suggestionPaging.limit, sort = Sort.EpisodeMapper.toSort(it))
    fragment.navigationHost?.resetPaging()
    fragment.suggestionPaging.callback = fragment.navigationHost
    fragment.onPaginationReset()
  }

  override fun invoke(p1: SortOrder) {
    onSortByChanged(p1)
  }
}
