/*
 * Refreshes history by resetting the fragment's page state before restarting pagination.
 */
package app.items

import com.rallabex.android.scenes.listen.library.HistoryFragment

internal class HistoryRefreshRef(private val fragment: HistoryFragment) : Function0<Unit> {

  private fun refresh() {
    fragment.pageState.reset()
    fragment.onPaginationReset()
  }

  override fun invoke() {
    refresh()
  }
}
