/*
 * Keeps an in-memory map from download URI to the library's Download record. The map is seeded
 * from the download index when the tracker is built and then kept current by a listener on the
 * shared manager from DownloadUtil. Registered Listeners are notified after each change. Status
 * lookups turn an episode into its URI and convert the stored state to the app's DownloadStatus;
 * an aggregate method summarizes all tracked downloads. Removal is only requested through the
 * download service, and the entry leaves the map when the manager reports the removal.
 */
package app.media

import android.net.Uri
import app.download.toDownloadStatus
import app.library.Episode
import app.model.enums.DownloadStatus
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadIndex
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.Log
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.common.player.CustomDownloadService
import java.util.concurrent.CopyOnWriteArraySet

class DownloadTracker() {
    interface Listener {
        fun onDownloadsChanged()
    }

    companion object {
        public val EMPTY: DownloadTracker? = null
        /**
         * Each construction reloads the index and registers one more listener on the shared
         * manager.
         */
        var INSTANCE: DownloadTracker = DownloadTracker()

        val instance: DownloadTracker get() = INSTANCE

        fun getDownloadState(episode: Episode): DownloadStatus = INSTANCE.getDownloadState(episode)
    }

    val notificationId: Int = 427537
    /**
     * The key is each request's URI, so there is one entry per URI and a newer record replaces the
     * older one.
     */
    val downloads: HashMap<Uri, Download> = HashMap()
    private val downloadIndex: DownloadIndex
    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while being
     * notified.
     */
    val listeners = CopyOnWriteArraySet<Listener>()

    init {
        RallabexApplication.getInstance()
        // On first use, reading the manager runs DownloadUtil's companion setup.
        downloadIndex = DownloadUtil.downloadManager.downloadIndex
        DownloadUtil.downloadManager.addListener(DownloadManagerListener())
        try {
            // No states given: all stored downloads are loaded
            downloadIndex.getDownloads().use {
                while (it.moveToNext()) {
                    val download = it.download
                    downloads[download.request.uri] = download
                }
            }
        }catch (e: Throwable) {
            // A failed query only logs, leaving the map empty or partly filled until manager
            // callbacks arrive.
            Log.e("DownloadTracker", "Failed to query downloads", e)
        }
    }

    fun getDownloadState(episode: Episode): DownloadStatus {
        try {
            // finalUrl is preferred over url, and the result must equal the URI the download
            // request was built with to find a match.
            val uri: Uri = Uri.parse(episode.finalUrl ?: episode.url)
            val download : Download = downloads[uri] ?: return DownloadStatus.NOT_DOWNLOADED
            return toDownloadStatus(download.state)
        } catch (e1: Throwable) {
            // Any failure while parsing or mapping reports NOT_DOWNLOADED.
            Log.e("DownloadTracker", "Failed to get download state", e1)
            return DownloadStatus.NOT_DOWNLOADED
        }

    }

    /**
     * A single DOWNLOADING makes the result DOWNLOADING, and PAUSED only replaces DOWNLOADED.
     * Example: [DOWNLOADED, PAUSED, DOWNLOADING] gives PAUSED, then DOWNLOADING; [DOWNLOADED,
     * NOT_DOWNLOADED] stays DOWNLOADED.
     */
    fun getAggregateDownloadState(): DownloadStatus {
        try {
            if (downloads.isEmpty()) {
                return DownloadStatus.NOT_DOWNLOADED
            }

            if (downloads.size == 1) {
                val singleDownload: Download = downloads.values.single()
                return toDownloadStatus(singleDownload.state)
            }

            val downloadStates: List<DownloadStatus> =
                downloads.values.map { toDownloadStatus(it.state) }

            var aggregatedState: DownloadStatus = DownloadStatus.DOWNLOADED
            var numberOfNotDownloads: Int = 0
            var numberOfPaused: Int = 0

            downloadStates.forEach {
                if (it == DownloadStatus.DOWNLOADING) {
                    aggregatedState = DownloadStatus.DOWNLOADING
                }
                if (it == DownloadStatus.NOT_DOWNLOADED) {
                    numberOfNotDownloads++
                }
                if (it == DownloadStatus.PAUSED) {
                    numberOfPaused++
                    if (aggregatedState == DownloadStatus.DOWNLOADED) {
                        aggregatedState = DownloadStatus.PAUSED
                    }
                }
            }

            // Only when every entry is NOT_DOWNLOADED, or every entry is PAUSED, do those states
            // win outright.
            if (numberOfNotDownloads == downloads.size) {
                return DownloadStatus.NOT_DOWNLOADED
            }

            if (numberOfPaused == downloads.size) {
                return DownloadStatus.PAUSED
            }

            return aggregatedState
        } catch (e: Throwable) {
            // Any failure while mapping states reports NOT_DOWNLOADED.
            return DownloadStatus.NOT_DOWNLOADED
        }
    }

    /**
     * The remove intent targets the download by the episode id, which is the id StartDownloadTask
     * gives the request. False asks for a non-foreground start. The map changes later, in
     * onDownloadRemoved.
     */
    fun removeDownload(episode: Episode){
        RallabexApplication.getInstance()
            .startService(
                DownloadService.buildRemoveDownloadIntent(
                    RallabexApplication.getInstance(),
                    CustomDownloadService::class.java,
                    episode.id,
                    false
                )
            )
    }

    //Inner classes
    private inner class DownloadManagerListener : DownloadManager.Listener {
        override fun onDownloadChanged(manager: DownloadManager, download: Download, exception: Exception?) {
            // The map is updated before listeners run, so they read the new state.
            downloads.put(download.request.uri, download)
            listeners.forEach() { it.onDownloadsChanged() }
        }

        override fun onDownloadRemoved(manager: DownloadManager, download: Download) {
            downloads.remove(download.request.uri)
            listeners.forEach() { it.onDownloadsChanged() }
        }
    }
}
