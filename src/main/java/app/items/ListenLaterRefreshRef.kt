/*
 * Callback that reloads the listen-later fragment through onRefresh.
 */
package app.items

import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterRefreshRef(private val fragment: ListenLaterFragment) : Function0<Unit> {
  override fun invoke() {
    fragment.onRefresh()
  }
}
