/*
 * Calls EpisodeApi.likeEpisode with the holder's episode id and an AppDisableOnFalseA callback,
 * which acts only on false.
 */
package app.actions

import app.api.EpisodeApi
import app.actions.EpisodeCardAdapter

class ObserveDownloadStateA(private val host: EpisodeCardAdapter.EpisodeCardViewHolder) : () -> Unit{
    override fun invoke() {
        EpisodeApi.likeEpisode(host.episode.id, AppDisableOnFalseA(host))
    }
}
