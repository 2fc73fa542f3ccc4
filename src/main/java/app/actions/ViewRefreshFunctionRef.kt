/*
 * Invoking it re-runs bindDetails on the bound playlist row holder.
 */
package app.actions


class ViewRefreshFunctionRef(private val receiver: PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder) : Function0<Unit> {
    override fun invoke() {
        (this.receiver as PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder).bindDetails()
    }
}
