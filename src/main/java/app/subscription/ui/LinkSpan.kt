/*
 * This span logs a LinkCliked event on every click. It then opens the link through URLSpan's
 * default handling or, when handleInternally is set, through UiUtils.openUrlInBrowser.
 */
package app.subscription.ui

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import analytics.Analytics
import app.feed.UiUtils

class LinkSpan(
    url: String,
    val handleInternally: Boolean
) : URLSpan(url) {
    override fun onClick(widget: View) {
        Analytics.trackItemEvent("LinkCliked", url)
        if (!handleInternally) {
            super.onClick(widget)
        } else {
            // This runs only when handleInternally is true.
            UiUtils.openUrlInBrowser(url)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Set after super, so the link keeps its color but loses the underline.
        ds.isUnderlineText = false
    }
}
