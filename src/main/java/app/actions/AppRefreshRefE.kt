/*
 * A no-argument action that passes its view holder to EpisodeCardAdapter.refreshHolder when
 * invoked.
 */
package app.actions

import app.actions.EpisodeCardAdapter

class AppRefreshRefE(private val holder: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit{
    override fun invoke() {
        EpisodeCardAdapter.refreshHolder(holder)
    }
}
