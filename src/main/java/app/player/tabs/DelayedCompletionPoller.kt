package app.player.tabs

import com.rallabex.android.scenes.common.player.AudioPlayerService
import com.rallabex.android.scenes.tabpages.MainActivity

// Runs onReady once the audio player service exists; until then checks again every 10 ms.
class DelayedCompletionPoller(
    private val onReady: () -> Unit,
    private val activity: MainActivity,
    delay: Long
) : Runnable {

    override fun run() {
        val instance = AudioPlayerService.instance
        if (instance != null) {
            onReady()
        } else {
            val handler = activity.playerHandler
            // Reposts itself every 10 ms with no retry limit until the service instance exists.
            handler.postDelayed(this, 10L)
        }
    }
}
