/*
 * Zero-argument callback that refreshes the downloads fragment through a private helper.
 */
package app.items

import com.rallabex.android.scenes.listen.library.DownloadsFragment

internal class DownloadsRefreshFunction(private val fragment: DownloadsFragment) : Function0<Unit> {

  private fun refresh() {
    fragment.refresh()
  }

  override fun invoke() {
    refresh()
  }
}
