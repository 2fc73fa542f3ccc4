/*
 * A no-argument action that calls onDownload on the held EpisodeItem view holder.
 */
package app.actions

import app.actions.EpisodeItem

class ProxyDownloadRefD(private val holder: EpisodeItem.EpisodeViewHolder) : () -> Unit{
    override fun invoke() {
        holder.onDownload()
    }
}
