/*
 * Invoking it calls startDownload on the wrapped download control view.
 */
package downloadui

import com.rallabex.android.views.DownloadControlView

class ResumeDownloadAction(val view: DownloadControlView) : () -> Unit {
    override fun invoke() {
        view.startDownload()
    }
}
