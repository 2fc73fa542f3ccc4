/*
 * Switches a DownloadControlView to its loading look by hiding status views, showing the indicator
 * and setting the label to the download string.
 */
package downloadui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.rallabex.android.R
import com.rallabex.android.views.DownloadControlView
import app.ui.ViewUtils
import app.feed.UiUtils

class ShowLoadingAction(val view: DownloadControlView) : () -> Unit {

    override fun invoke() {
        // Skips all steps when already visible; this lookup is not null-checked, so
        // loadingIndicator must exist.
        if (view.findViewById<ProgressBar>(R.id.loadingIndicator).visibility != View.VISIBLE) {
            view.hideStatusViews()
            view.findViewById<ProgressBar?>(R.id.loadingIndicator)
                ?.let { ViewUtils.setShown(it, true) }
            view.findViewById<TextView?>(R.id.downloadTextView)
                ?.setText(UiUtils.getStringRes(R.string.download))
        }
    }
}
