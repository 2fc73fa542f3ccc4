/*
 * Completion callback for clearing the whole listen-later list: it ignores its Boolean, leaves
 * selection mode and refreshes.
 */
package app.items

import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterReloadAction(private val fragment: ListenLaterFragment) : (Boolean) -> Unit {

  override fun invoke(p1: Boolean) {
    fragment.setSelectionMode(false)
    fragment.onRefresh()
  }
}
