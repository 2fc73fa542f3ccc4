/*
 * Polls the player once a second and reports the remaining time to the fragment. Near the end, or
 * when there is no player, it stops playback and clears the playing context.
 */
package app.listen.episode

import com.rallabex.android.scenes.listen.episode.EpisodeFragment

internal class SeekProgressRunnable(
    private val fragment: EpisodeFragment,
    percentage: Long
) : Runnable {
    
    override fun run() {
        val player = fragment.player

        if (player != null) {
            val remainingMillis = player.duration - player.currentPosition
            fragment.updateRemainingTime(remainingMillis)

            // It reposts itself while more than 1.2 s remain. For example, a duration of 60000 and
            // a position of 58900 leave 1100, so playback stops.
            if (remainingMillis > 1200L) {
                fragment.handler.postDelayed(this, 1000L)
            } else {
                fragment.player?.playWhenReady = false
                fragment.clearPlayingContext()
            }
        } else {
            fragment.player?.playWhenReady = false
            fragment.clearPlayingContext()
        }
    }
}
