/*
 * Completion callback after a chosen selection is deleted: it ignores its Boolean, leaves
 * selection mode and refreshes the fragment.
 */
package app.items

import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterRemoveCompletion(private val fragment: ListenLaterFragment) : (Boolean) -> Unit {

  override fun invoke(p1: Boolean) {
    fragment.setSelectionMode(false)
    fragment.onRefresh()
  }
}
