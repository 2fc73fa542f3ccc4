/*
 * Calls EpisodeApi.unlikeEpisode with the holder's episode id and an AppDisableOnFalseB callback,
 * which acts only when given false.
 */
package app.actions

import app.api.EpisodeApi
import app.actions.EpisodeCardAdapter

class ObserveDownloadStateB(private val host: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit{
    override fun invoke() {
        EpisodeApi.unlikeEpisode(host.episode.id, AppDisableOnFalseB(host))
    }
}
