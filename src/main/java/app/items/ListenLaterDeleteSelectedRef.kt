/*
 * Asks the user to confirm removing the selected listen-later items with a titled dialog offering
 * cancel and remove, and hands the choice to DialogClickListener for the fragment.
 */
package app.items

import app.feed.UiUtils
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterDeleteSelectedRef(private val fragment: ListenLaterFragment) : Function0<Unit> {

  private fun deleteSelected() {
    // When nothing is selected, no dialog is shown.
    if (fragment.selectedCount != 0) {
      UiUtils.showTitledAlertDialog("are_you_sure_you_want_to_remove_the_selected_items",
          UiUtils.getStringRes(R.string.are_you_sure_you_want_to_remove_the_selected_items),
          UiUtils.getStringRes(R.string.cancel), UiUtils.getStringRes(R.string.remove),
          null, DialogClickListener(fragment))
    }
  }

  override fun invoke() {
    deleteSelected()
  }
}
