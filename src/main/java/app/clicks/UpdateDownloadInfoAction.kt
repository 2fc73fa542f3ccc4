/*
 * Fills the download info line of the library header. The text view is made visible, then shows
 * the formatted count when it is above zero. Otherwise it shows a fixed prefix followed by the
 * lowercased recommended-downloads string. A null count is read as 0.
 */
package app.clicks

import app.feed.AppGlobals
import app.ui.ViewUtils
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import java.util.Locale
import kotlinx.android.synthetic.main.item_library_header.view.*

class UpdateDownloadInfoAction(private val downloadCount: Int?, private val holder: LibraryHeaderItem.LibraryHeaderHolder) :
    () -> Unit {
    override fun invoke() {
        val count: Int = downloadCount ?: 0
        holder.itemView.downloadInfoTextView?.let {
            ViewUtils.setVisible(it, true)
        }
        if (count > 0) {
            holder.itemView.downloadInfoTextView?.text = AppGlobals.formatEpisodeCount(count)

        } else {
            // lowercase(Locale.ROOT) gives the same result whatever the device locale is.
            holder.itemView.downloadInfoTextView?.text =
                "12 " + RallabexApplication.instance.getString(R.string.cap_recommended_downloads).lowercase(Locale.ROOT)

        }
    }
}
