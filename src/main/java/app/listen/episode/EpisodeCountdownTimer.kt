/*
 * Counts down to a stop time, passing the remaining milliseconds to the fragment once per second.
 * When it finishes, it pauses playback and clears the playing context.
 */
package app.listen.episode

import android.os.CountDownTimer
import com.rallabex.android.scenes.listen.episode.EpisodeFragment

internal class EpisodeCountdownTimer(
    private val fragment: EpisodeFragment,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        fragment.updateRemainingTime(millisUntilFinished)
    }

    /**
     * The player may be null, but the context is cleared either way.
     */
    override fun onFinish() {
        fragment.player?.playWhenReady = false
        fragment.clearPlayingContext()
    }
}
