/*
 * Selects every listen-later item when decide is true and not all items are selected yet;
 * otherwise it does nothing.
 */
package app.items

import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterLoadAction(private val decide: Boolean, private val fragment: ListenLaterFragment) :
    Function0<Unit> {

  override fun invoke() {
    if (decide) {
      if (!fragment.allSelected) {
        fragment.selectAllItems()
      }
    }
  }
}
