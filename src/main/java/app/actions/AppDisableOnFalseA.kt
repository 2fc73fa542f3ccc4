/*
 * When the result is false, calls EpisodeCardAdapter.postLikeState for the held view holder; a
 * true result is ignored.
 */
package app.actions

import app.actions.EpisodeCardAdapter

class AppDisableOnFalseA(private val host: EpisodeCardAdapter.EpisodeCardViewHolder) : (Boolean) -> Unit{
    override fun invoke(isLiked: Boolean) {
        if (!isLiked) {
            EpisodeCardAdapter.postLikeState(host)
        }
    }
}
