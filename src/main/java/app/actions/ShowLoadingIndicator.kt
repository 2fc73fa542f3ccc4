/*
 * Looks up the ProgressBar with id loadingIndicator in the holder's item view and makes it visible
 * through ViewUtils.setVisible; if that view is absent, nothing changes and invoke returns null.
 */
package app.actions

import android.widget.ProgressBar
import app.actions.EpisodeCardAdapter
import app.ui.ViewUtils
import com.rallabex.android.R

class ShowLoadingIndicator(private val host: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit?{
    override fun invoke(): Unit? {
        return host.itemView.findViewById<ProgressBar?>(R.id.loadingIndicator)
            ?.let {
                ViewUtils.setVisible(it, true)
            }
    }
}
