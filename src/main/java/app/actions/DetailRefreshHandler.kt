/*
 * Forwards an invocation to the detail card holder's refresh method.
 */
package app.actions

class DetailRefreshHandler(private val holder: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit {
    override fun invoke() {
        holder.refresh()
    }
}
