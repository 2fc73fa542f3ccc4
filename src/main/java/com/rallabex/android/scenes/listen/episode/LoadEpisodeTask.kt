package com.rallabex.android.scenes.listen.episode

import app.library.Episode
import app.library.OfflineEpisode
import app.feed.UiUtils

class LoadEpisodeTask(
    private val source: OfflineEpisode?,
    private val fragment: EpisodeFragment,
    private val episodeId: String
) : () -> Unit {
    override fun invoke() {
        // A stored offline copy wins over a network load.
        source?.let { offlineEpisode ->
            val episode = offlineEpisode.toEpisode()

            fragment.currentEpisodeId = episodeId
            fragment.selectEpisode(episode, fragment.currentEpisode.playlist?.copy(), removePlaylistEvents = false)
            fragment.playbackHolder?.bindSmallInfo()
            fragment.updatePlaybackMetadata(episode)
            fragment.updateDownloadState()
        } ?: run {
            // Without an offline copy, it loads from the network when online.
            if (UiUtils.isNetworkConnected()) {
                // Autoplays only when no playlist is active; the position is kept.
                fragment.loadEpisode(episodeId, fragment.currentEpisode.playlist, fragment.currentEpisode.playlist == null, false)
                fragment.updateDownloadState()
            } else {
                (fragment.player?.currentTag as? Episode)?.let { episode ->
                    fragment.playbackHolder?.bindSmallInfo()
                    fragment.updatePlaybackMetadata(episode)
                    // Offline with nothing stored: falls back to the player's current episode and
                    // restores its saved position.
                    fragment.player?.apply {
                        seekTo(currentWindowIndex, episode.getSeekPositionMillis())
                    }
                    fragment.updateDownloadState()
                }
            }
        }
    }
}
