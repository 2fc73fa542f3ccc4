/*
 * Handles the mark-as-finished result: false opens login, while true marks the episode finished,
 * refreshes its progress, shows a snackbar in the main activity's layout, runs the callback and
 * then pushes the progress update.
 */
package analytics

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.feed.UiUtils
import app.library.Episode
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import kotlin.jvm.internal.Lambda
import app.navigation.AppNavigator

internal class MarkPlayedCallback(episode: Episode, val callback: () -> Unit) : Lambda<Unit>(1), (Boolean) -> Unit {
    private val episode = episode

    override fun invoke(p1: Boolean) {
        if (!p1) {
          AppNavigator.openLoginScreen();
        } else {
          episode.finished = true
          episode.updateProgress()
          val currentActivity = MainActivity.currentActivity
          // If no main activity is current, the snackbar receives a null layout.
          val coordinatorLayout = currentActivity?.findViewById<CoordinatorLayout>(R.id.activityMain)
          UiUtils.showSnackbar(coordinatorLayout, UiUtils.getStringRes(R.string.marked_as_played))
          callback()
          UiUtils.updateEpisodeProgress(episode, episode.lastPosition)
        }
    }
}
