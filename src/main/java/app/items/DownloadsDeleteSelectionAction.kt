/*
 * Acts on the result of a downloads delete confirmation. A set cancelled flag only leaves
 * selection mode; otherwise a non-empty selection is deleted in the background before selection
 * mode is left.
 */
package app.items

import app.feed.DeleteAllTask
import app.feed.UiUtils
import com.rallabex.android.scenes.listen.library.DownloadsFragment
import kotlin.jvm.internal.Ref

internal class DownloadsDeleteSelectionAction(private val cancelled: Ref.BooleanRef, private val fragment: DownloadsFragment) :
    Function0<Unit> {

  override fun invoke() {
    when {
      // The flag is read when this runs, not when the object is built.
      cancelled.element -> fragment.setSelectionMode(false)
      else -> {
        if (fragment.selectionCount != 0) {
          when {
            // When all items are selected, DeleteAllTask runs and then refreshes the fragment.
            fragment.allSelected -> UiUtils.runInBackground(DeleteAllTask(DownloadsRefreshAction(this.fragment)))
            else -> UiUtils.runInBackground(DownloadsDeleteAllAction(this.fragment))
          }
        }
        fragment.setSelectionMode(false)
      }
    }
  }
}
