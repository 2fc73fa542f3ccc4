/*
 * Asks the user to confirm deleting the selected downloads with a titled dialog offering cancel
 * and delete, and passes the choice to DeleteSelectedConfirmation for the same fragment.
 */
package app.items

import analytics.DeleteSelectedConfirmation
import app.feed.UiUtils
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.library.DownloadsFragment

internal class DownloadsDeleteSelectedRef(private val fragment: DownloadsFragment) : Function0<Unit> {

  private fun deleteSelected() {
    // When the selection count is zero, no dialog appears and the call has no effect.
    if (fragment.selectionCount != 0) {
      UiUtils.showTitledAlertDialog(
          "are_you_sure_you_want_to_delete_the_selected_items",
          UiUtils.getStringRes(R.string.are_you_sure_you_want_to_delete_the_selected_items),
          UiUtils.getStringRes(R.string.cancel),
          UiUtils.getStringRes(R.string.delete), null,
          DeleteSelectedConfirmation(fragment))
    }
  }

  override fun invoke() {
    deleteSelected()
  }
}
