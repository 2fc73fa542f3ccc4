/*
 * Completion callback for clearing finished listen-later items: it ignores its Boolean, leaves
 * selection mode and refreshes the fragment.
 */
package app.items

import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterCompletionAction(private val fragment: ListenLaterFragment) : (Boolean) -> Unit {

  override fun invoke(p1: Boolean) {
    fragment.setSelectionMode(false)
    fragment.onRefresh()
  }
}
