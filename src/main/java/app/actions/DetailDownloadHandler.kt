/*
 * Calls the detail card holder's onDownload each time it is invoked.
 */
package app.actions

class DetailDownloadHandler(private val holder: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit {
    override fun invoke() {
        holder.onDownload()
    }
}
