/*
 * Runs onDownload on the list row holder whenever it is invoked.
 */
package app.actions

class ListDownloadTask(private val holder: EpisodeItem.EpisodeViewHolder) : () -> Unit {
    override fun invoke() {
        holder.onDownload()
    }
}
