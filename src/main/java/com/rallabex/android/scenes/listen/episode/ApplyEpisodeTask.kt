/*
 * Deferred step that loads an episode into the fragment, clearing its loading flag only after
 * loadEpisode returns.
 */
package com.rallabex.android.scenes.listen.episode

import app.library.Playlist

class ApplyEpisodeTask(
    private val fragment: EpisodeFragment,
    private val episodeId: String,
    private val playerState: Playlist?,
    private val autoPlay: Boolean,
    private val resetPosition: Boolean
) : () -> Unit {
    override fun invoke() {
        fragment.loadEpisode(episodeId, playerState, autoPlay, resetPosition)
        fragment.isEpisodeLoading = false
    }

}
