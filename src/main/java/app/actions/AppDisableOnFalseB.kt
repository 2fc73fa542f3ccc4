/*
 * When the result is false, calls EpisodeCardAdapter.postLikeState for the held view holder; a
 * true result does nothing.
 */
package app.actions

import app.actions.EpisodeCardAdapter

class AppDisableOnFalseB(private val host: EpisodeCardAdapter.EpisodeCardViewHolder) : (Boolean) -> Unit{
    override fun invoke(isUnliked: Boolean) {
        if (!isUnliked) {
            EpisodeCardAdapter.postLikeState(host)
        }
    }
}
