/*
 * Task that stops the episode fragment's playback when invoked.
 */
package com.rallabex.android.scenes.listen.episode

class EpisodeRefreshTask(private val fragment: EpisodeFragment) : () -> Unit {
    override fun invoke() {
        fragment.stopPlayback()
    }

}
