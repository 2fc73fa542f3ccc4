/*
 * Click handler that pauses an episode's download through the download service, confirms it with a
 * snackbar anchored to the clicked view, then runs the callback.
 */
package analytics

import android.view.View
import app.feed.UiUtils
import app.library.Episode
import app.media.DownloadTracker
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.common.player.CustomDownloadService
import kotlin.jvm.internal.Lambda

internal class DownloadPauseClick(episode: Episode, callback: () -> Unit) : Lambda<Unit>(1), (View) -> Unit {
    private val episode = episode
    private val callback = callback

    override fun invoke(view: View) {
        val tracker = DownloadTracker.instance
        // Sets a stop reason on the download keyed by the episode id, using the tracker's
        // notification id as the reason; false keeps the service out of the foreground.
        com.google.android.exoplayer2.offline.DownloadService.sendSetStopReason(RallabexApplication.getInstance(), CustomDownloadService::class.java, episode.id, tracker.notificationId, false)
        UiUtils.showSnackbar(view, UiUtils.getStringRes(R.string.downloading_paused))
        callback()
    }
}
