package app.items

import com.rallabex.android.scenes.listen.library.DownloadsFragment
import kotlin.jvm.functions.Function0

/**
 * Posted to the main thread after selected downloads are removed.
 */
internal class DownloadsReloadAction(private val fragment: DownloadsFragment) : Function0<Unit> {

  override fun invoke() {
    fragment.refresh()
  }
}
