/*
 * Paging callback: when a total arrives, it stores the total on the query and marks each returned
 * id false in selectedIds. A null total skips both steps.
 */
package app.items

import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterPageUpdater(private val fragment: ListenLaterFragment) :
    (Int?, List<String>?) -> Unit {

  override fun invoke(total: Int?, ids: List<String>?) {
    total?.let {
      fragment.query.total = it
      ids?.forEach {
        fragment.selectedIds[it] = false
      }
    }
  }
}
