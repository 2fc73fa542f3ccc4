/*
 * Callback for the like request: on failure it refreshes the holder's like status through
 * EpisodeControlHeaderItem.
 */
package app.clicks

class OnSubscribeResult(val holder: EpisodeControlHeaderItem.EpisodeControlHeaderHolder) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            EpisodeControlHeaderItem.refreshLikeStatus(holder)
        }
    }
}
