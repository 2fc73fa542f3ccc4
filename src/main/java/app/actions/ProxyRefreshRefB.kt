/*
 * A no-argument action that calls refresh on the held EpisodeItem view holder.
 */
package app.actions

import app.actions.EpisodeItem

class ProxyRefreshRefB(private val holder: EpisodeItem.EpisodeViewHolder) : () -> Unit{
    override fun invoke() {
        holder.refresh()
    }
}
