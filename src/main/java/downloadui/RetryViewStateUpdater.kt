/*
 * Redraws the offline retry panel of a RetryView from its haveDownloads flag, which
 * RefreshRetryViewState sets before posting this to the main thread. The panel is made visible,
 * the retry text is shown only when downloads exist, and the title, description and button text
 * switch between the explore-downloads wording and the plain offline wording.
 */
package downloadui

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.rallabex.android.R
import com.rallabex.android.views.RetryView
import app.ui.ViewUtils

class RetryViewStateUpdater(val view: RetryView) : () -> Unit {

    override fun invoke() {
        // Every lookup is null-safe, so a layout missing one of these ids just skips that step.
        view.findViewById<LinearLayout?>(R.id.itemRetry)?.let { ViewUtils.setVisible(it, true) }
        view.findViewById<TextView?>(R.id.tapToRetryButton)?.let {
            ViewUtils.setVisible(it, view.haveDownloads);
        }
        if (view.haveDownloads) {
            view.findViewById<TextView?>(R.id.emptyPageTitleTextView)
                ?.setText(R.string.you_re_offline_explore_downloads)
            view.findViewById<TextView?>(R.id.emptyPageDescriptionTextView)
                ?.setText(R.string.listen_downloads_without_an_internet_connection_in_your_library)
            view.findViewById<AppCompatButton?>(R.id.callToActionButton)
                ?.setText(R.string.go_to_download)
        } else {
            view.findViewById<TextView?>(R.id.emptyPageTitleTextView)
                ?.setText(R.string.you_re_offline)
            view.findViewById<TextView?>(R.id.emptyPageDescriptionTextView)
                ?.setText(R.string.the_next_time_that_you_re_online_try_downloading_some_episodes_so_that_you_can_listen_them_without_an_internet_connection);
            view.findViewById<AppCompatButton?>(R.id.callToActionButton)?.
            setText(R.string.tap_to_retry)
        }
    }
}
