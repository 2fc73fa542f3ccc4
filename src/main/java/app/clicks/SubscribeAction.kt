/*
 * Click action that sends a like request for the holder's episode, with OnSubscribeResult handling
 * the result.
 */
package app.clicks

import app.api.EpisodeApi

class SubscribeAction(val holder: EpisodeControlHeaderItem.EpisodeControlHeaderHolder) : () -> Unit {
    override fun invoke() {
        EpisodeApi.likeEpisode(holder.episode.id, OnSubscribeResult(holder))
    }
}
