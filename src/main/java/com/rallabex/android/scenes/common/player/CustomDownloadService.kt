/*
 * Runs the app's downloads as a foreground service built on the media library's DownloadService,
 * showing progress in notification id 1 on the "download_channel" channel and refreshing it every
 * 1000 ms. The download manager comes from DownloadUtil, and the service attaches a
 * DownloadListener to it the first time it is requested. That listener trims the shared
 * pendingDownloads set as download states change. The companion fields live for the whole process,
 * so the set and the listener flag outlive any one service instance.
 */
package com.rallabex.android.scenes.common.player

import android.app.Notification
import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import app.feed.SessionManager
import app.feed.UiUtils
import app.media.DownloadUtil

class CustomDownloadService : DownloadService(
    1,
    1000L,
    "download_channel",
    R.string.exo_download_notification_channel_name,
    0
) {

    val foregroundNotificationId = 1

    companion object {
        var concurrentDownloads = 0
        var notificationHelper = DownloadNotificationHelper(RallabexApplication.instance, "download_channel")
        /**
         * Uris of requested downloads still awaited; a failure, or any state other than completed,
         * removes that download's Uri.
         */
        var pendingDownloads = mutableSetOf<Uri>()
        private var listenerAdded = false
    }

    /**
     * The shared manager gets this service's listener once, however often the service restarts.
     */
    override fun getDownloadManager(): DownloadManager {
        val manager = DownloadUtil.downloadManager
        if (!listenerAdded) {
            // The listener receives this service but keeps only its application context, so a
            // stopped service instance is not held by the manager.
            manager.addListener(DownloadListener(this, notificationHelper, 1000))
            listenerAdded = true
        }
        return manager
    }

    // Downloads run only while the service runs; nothing restarts them later.
    override fun getScheduler(): Scheduler? = null

    /**
     * Builds the progress notification from the current download list, with no content intent and
     * no message.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>): Notification =
        notificationHelper.buildProgressNotification(this, R.drawable.ic_download_notification, null, null, downloads)

    class DownloadListener(
        context: Context,
        notificationHelper: DownloadNotificationHelper,
        foregroundNotificationUpdateInterval: Int
    ) : DownloadManager.Listener {
        private val applicationContext: Context = context.applicationContext

        @Suppress("DEPRECATION")
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            when (download.state) {
                Download.STATE_COMPLETED -> {
                    // Clears the whole set only when concurrentDownloads is at least its size: 0
                    // concurrent with an empty set clears it, while 0 with two pending keeps both.
                    // The completed Uri itself is not removed here.
                    if (concurrentDownloads >= pendingDownloads.size) {
                        pendingDownloads.clear()
                    }
                }
                Download.STATE_FAILED -> {
                    // The pending-set removal and the database delete both run off the calling
                    // thread, in this order.
                    UiUtils.runInBackground {
                        // remove from queue
                        pendingDownloads.remove(download.request.uri)
                        // drop the failed episode's offline record
                        val episodeId = download.request.id
                        RallabexApplication.database.dao().deleteByIdAndUser(episodeId, SessionManager.getInstance().getUserId())
                    }
                }
                else -> {
                    // Any other state, such as queued or downloading, also drops the Uri from the
                    // pending set.
                    pendingDownloads.remove(download.request.uri)
                }
            }

        }
    }
}
