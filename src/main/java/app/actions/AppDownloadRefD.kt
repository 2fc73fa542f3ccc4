/*
 * A no-argument action that calls EpisodeCardAdapter.applyDownloadState with the view holder given
 * at construction.
 */
package app.actions

import app.actions.EpisodeCardAdapter

class AppDownloadRefD(private val holder: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit{
    override fun invoke() {
        EpisodeCardAdapter.applyDownloadState(holder)
    }
}
