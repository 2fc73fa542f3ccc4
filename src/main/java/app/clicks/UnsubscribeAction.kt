/*
 * Click action that sends an unlike request for the holder's episode, with OnUnsubscribeResult
 * handling the result.
 */
package app.clicks

import app.api.EpisodeApi

class UnsubscribeAction(val holder: EpisodeControlHeaderItem.EpisodeControlHeaderHolder) : () -> Unit {
    override fun invoke() {
        EpisodeApi.unlikeEpisode(holder.episode.id, OnUnsubscribeResult(holder))
    }
}
