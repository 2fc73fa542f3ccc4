/*
 * Replaces the current user's offline episode records with records built from the fragment's
 * current episodes, then switches the downloads sort to manual.
 */
package app.items

import app.feed.SessionManager
import app.library.Episode
import app.library.Sort
import app.model.enums.SortOrder
import app.prefs.ListSorter
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.listen.library.DownloadsFragment

internal class DownloadsSyncAction(private val fragment: DownloadsFragment) : Function0<Unit> {

  override fun invoke() {

    val offline = fragment.episodes.map {
      // Every episode must have a downloadDate; a null one throws here, before any record is
      // deleted.
      Episode.toOfflineEpisode(it, it.downloadDate!!)
    }
    RallabexApplication.database.dao().deleteByUser(SessionManager.getInstance().getUserId())
    RallabexApplication.database.dao().insertAll(offline)
    // Both the stored preference and the live query are set to MANUAL, so the two stay in step.
    ListSorter.getInstance().downloadsSortBy = SortOrder.MANUAL
    fragment.suggestionPaging.sort = Sort.create(SortOrder.MANUAL)
  }
}
