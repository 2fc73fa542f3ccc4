package app.items

import com.rallabex.android.scenes.listen.library.ListenLaterFragment
import kotlin.jvm.functions.Function0

/**
 * Invoking it only calls refresh; selection mode is left unchanged.
 */
internal class ListenLaterRefreshRef(private val fragment: ListenLaterFragment) : Function0<Unit> {
  override fun invoke() {
    fragment.onRefresh()
  }
}
