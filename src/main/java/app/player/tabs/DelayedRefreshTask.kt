package app.player.tabs

import com.rallabex.android.scenes.tabpages.MainActivity
import app.feed.ListeningTracker

// Runs the periodic update every 30 seconds on the activity's UI handler.
class DelayedRefreshTask(
    private val activity: MainActivity,
    delay: Long
) : Runnable {

    override fun run() {
        // Failures of a single update are ignored; the task is rescheduled anyway.
        try {
            ListeningTracker.sendListeningDuration()
        } catch (e: Throwable) {
        }
        val handler = activity.uiHandler
        // Reposts itself every 30,000 ms, even after a failed update, until its callbacks are
        // removed.
        handler.postDelayed(this, 30000L)
    }
}
