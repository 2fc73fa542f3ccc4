/*
 * Action that rebinds the like count on the given episode header holder.
 */
package app.clicks

class ReloadPodcastsAction(val holder: EpisodeControlHeaderItem.EpisodeControlHeaderHolder) : () -> Unit {
    override fun invoke() {
        holder.bindLikeCount()
    }
}
