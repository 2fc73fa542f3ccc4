/*
 * Supplies a DownloadControlView's downloads: all tracked ones when indicatorOnly is set, else the
 * one for its episode's URL.
 */
package downloadui

import android.net.Uri
import com.rallabex.android.views.DownloadControlView
import app.media.DownloadTracker
import com.google.android.exoplayer2.offline.Download

class DownloadListProvider(val view: DownloadControlView) : () -> List<Download> {
    override fun invoke(): List<Download> {
        return if (view.indicatorOnly) {
            val downloads = DownloadTracker.instance.downloads
            downloads.values.toList()
        } else {
            // getValue throws when that URL has no tracked download.
            listOf(DownloadTracker.instance.downloads.getValue(Uri.parse(view.episode!!.url)))
        }
    }
}
