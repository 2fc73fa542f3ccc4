/*
 * Runs the list row holder's refresh when invoked as a function.
 */
package app.actions

class ListRefreshAction(private val holder: EpisodeItem.EpisodeViewHolder) : () -> Unit {
    override fun invoke() {
        holder.refresh()
    }
}
