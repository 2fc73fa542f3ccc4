/*
 * Invoking it runs refresh on the wrapped list row holder.
 */
package app.actions

class ListRefreshTask(private val holder: EpisodeItem.EpisodeViewHolder) : () -> Unit {
    override fun invoke() {
        holder.refresh()
    }
}
