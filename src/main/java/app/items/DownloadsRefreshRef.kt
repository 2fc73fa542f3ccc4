package app.items

import com.rallabex.android.scenes.listen.library.DownloadsFragment
import kotlin.jvm.functions.Function0

/**
 * Function0 wrapper that reloads the downloads fragment when invoked.
 */
internal class DownloadsRefreshRef(private val fragment: DownloadsFragment) : Function0<Unit> {
  private fun refresh() {
    fragment.refresh()
  }

  override fun invoke() {
    refresh()
  }
}
