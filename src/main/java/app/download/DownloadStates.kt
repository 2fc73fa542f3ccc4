package app.download

import app.model.enums.DownloadStatus
import com.google.android.exoplayer2.offline.Download

/**
 * Maps an ExoPlayer Download.state to the app's status; queued and restarting downloads count as
 * downloading, a stopped one as paused and one being removed as not downloaded.
 */
fun toDownloadStatus(state: Int): DownloadStatus = when (state) {
    Download.STATE_COMPLETED -> DownloadStatus.DOWNLOADED
    Download.STATE_STOPPED -> DownloadStatus.PAUSED
    Download.STATE_FAILED -> DownloadStatus.FAILED
    Download.STATE_REMOVING -> DownloadStatus.NOT_DOWNLOADED
    else -> DownloadStatus.DOWNLOADING
}
