/*
 * Stores the chosen episode filter on the downloads fragment and resets the navigation host's
 * paging; when the host is null, the reset is skipped.
 */
package app.items

import app.model.enums.EpisodeFilter
import com.rallabex.android.scenes.listen.library.DownloadsFragment

internal class DownloadsFilterChangedRef(private val fragment: DownloadsFragment) : (EpisodeFilter) -> Unit {

  private fun onFilterChanged(it: EpisodeFilter) {
    fragment.filter = it
    fragment.navigationHost?.resetPaging()
  }

  override fun invoke(p1: EpisodeFilter) {
    onFilterChanged(p1)
  }
}
