/*
 * When a total arrives, marks each given id false in unfinishedSelections. The total itself is not
 * stored, and a null total skips everything.
 */
package app.items

import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterSelectionUpdater(private val fragment: ListenLaterFragment) :
    (Int?, List<String>?) -> Unit {

  override fun invoke(total: Int?, ids: List<String>?) {
    total?.let { _ ->
      ids?.forEach {
        fragment.unfinishedSelections[it] = false
      }
    }
  }
}
