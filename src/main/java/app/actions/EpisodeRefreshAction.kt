/*
 * Re-runs the small episode row's refresh, redrawing its text, progress and image.
 */
package app.actions

class EpisodeRefreshAction(private val holder: EpisodeSmallItem.EpisodeSmallViewHolder) : () -> Unit {
    override fun invoke() {
        holder.refresh()
    }
}
