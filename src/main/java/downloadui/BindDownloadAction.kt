/*
 * Calling it hands the stored status to the view's updateState.
 */
package downloadui

import com.rallabex.android.views.DownloadControlView
import app.model.enums.DownloadStatus

class BindDownloadAction(
    val view: DownloadControlView,
    val download: DownloadStatus
) : () -> Unit {

    override fun invoke() {
        view.updateState(download)
    }
}
