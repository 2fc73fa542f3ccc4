/*
 * Removes the download and the offline database record of each selected episode in
 * EpisodeItem.downloadsHolders, then posts a refresh of the downloads fragment to the main thread.
 */
package app.items

import app.feed.UiUtils
import app.library.Episode
import app.media.DownloadTracker
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.listen.library.DownloadsFragment
import app.actions.EpisodeItem
import java.util.Date

internal class DownloadsDeleteAllAction(private val fragment: DownloadsFragment) : Function0<Unit> {

  override fun invoke() {
    EpisodeItem.downloadsHolders.forEach { item ->
      if (item.selected) {
        DownloadTracker.instance.removeDownload(item.episode)
        // After its download is removed, each selected episode's offline record is deleted.
        RallabexApplication.database.dao().delete(Episode.toOfflineEpisode(item.episode, Date()))
      }
    }
    // The refresh goes through runOnMainThread because DownloadsDeleteSelectionAction starts this
    // action with UiUtils.runInBackground.
    UiUtils.runOnMainThread(DownloadsReloadAction(fragment))
  }
}
