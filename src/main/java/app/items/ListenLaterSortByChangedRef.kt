/*
 * Switches the listen-later sort: it saves the order in ListSorter, builds a query with the old
 * limit and new sort, resets the paginator, links it as the query's callback and restarts
 * pagination.
 */
package app.items

import app.library.Query
import app.library.Sort
import app.model.enums.SortOrder
import app.prefs.ListSorter
import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterSortByChangedRef(private val fragment: ListenLaterFragment) : (SortOrder) -> Unit {

  private fun onSortByChanged(it: SortOrder) {
    ListSorter.getInstance().listenLaterSortBy = it
    fragment.query = Query(fragment.query.limit, sort = Sort.create(it))
    fragment.getPaginator()?.resetPaging()
    fragment.query.callback = fragment.getPaginator()
    fragment.onPaginationReset()
  }

  override fun invoke(p1: SortOrder) {
    onSortByChanged(p1)
  }
}
