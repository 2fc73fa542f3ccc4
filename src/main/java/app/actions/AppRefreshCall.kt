/*
 * A no-argument action that calls updateLikeCount on the held card view holder.
 */
package app.actions

import app.actions.EpisodeCardAdapter

class AppRefreshCall(private val host: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit{
    override fun invoke() {
        host.updateLikeCount()
    }
}
