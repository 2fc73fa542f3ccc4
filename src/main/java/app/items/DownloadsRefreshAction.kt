/*
 * Callback that asks the downloads fragment to refresh when invoked.
 */
package app.items

import com.rallabex.android.scenes.listen.library.DownloadsFragment

internal class DownloadsRefreshAction(private val fragment: DownloadsFragment) : Function0<Unit> {
  override fun invoke() {
    fragment.refresh()
  }
}
