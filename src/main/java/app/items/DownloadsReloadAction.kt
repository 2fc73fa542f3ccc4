/*
 * Refreshes the downloads fragment; DownloadsDeleteAllAction posts it to the main thread.
 */
package app.items

import com.rallabex.android.scenes.listen.library.DownloadsFragment

internal class DownloadsReloadAction(private val fragment: DownloadsFragment) : Function0<Unit> {

  override fun invoke() {
    fragment.refresh()
  }
}
