/*
 * Records the chosen episode filter on the listen-later fragment; unlike the downloads variant, it
 * does not reset paging.
 */
package app.items

import app.model.enums.EpisodeFilter
import com.rallabex.android.scenes.listen.library.ListenLaterFragment

internal class ListenLaterFilterChangedRef(private val fragment: ListenLaterFragment) : (EpisodeFilter) -> Unit {

  private fun onFilterChanged(it: EpisodeFilter) {
    fragment.filter = it
  }

  override fun invoke(p1: EpisodeFilter) {
    onFilterChanged(p1)
  }
}
