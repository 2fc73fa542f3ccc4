/*
 * Background task that saves an offline copy of the episode, stamped with the current date, to the
 * database. It then asks CustomDownloadService to add a download of the episode's url.
 */
package app.media

import android.net.Uri
import app.library.Episode
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.common.player.CustomDownloadService
import java.util.Date

internal class StartDownloadTask(private val episode: Episode) : Function0<Unit> {

    override fun invoke() {

        episode.toString()
        val uri: Uri = Uri.parse(episode.url)

        val offlineEpisode = Episode.toOfflineEpisode(episode, Date())
        RallabexApplication.getDatabase().dao().insert(offlineEpisode)

        // The request id is the episode id, which removeDownload uses to target the same download.
        val downloadRequest = DownloadRequest.Builder(episode.id, uri).build()

        // Stop reason 0 leaves the download free to start. False asks for a non-foreground start.
        RallabexApplication.getInstance()
            .startService(
                DownloadService.buildAddDownloadIntent(
                    RallabexApplication.getInstance(),
                    CustomDownloadService::class.java,
                    downloadRequest,
                    0,
                    false
                )
            )
    }
}
