/*
 * Mirrors MarkPlayedCallback for clearing the finished flag: false opens login, while true resets
 * the flag, refreshes progress, runs the callback and the progress update, and then shows a
 * snackbar.
 */
package analytics

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.feed.UiUtils
import app.library.Episode
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import kotlin.jvm.internal.Lambda
import app.navigation.AppNavigator

internal class MarkUnplayedCallback(episode: Episode, val callback: () -> Unit) : Lambda<Unit>(1), (Boolean) -> Unit {

    private val episode = episode

    override fun invoke(p1: Boolean) {
        if(!p1) {
          AppNavigator.openLoginScreen();
        } else {
          episode.finished = false
          episode.updateProgress()
          callback()
          UiUtils.updateEpisodeProgress(episode, episode.lastPosition)
          // Here the snackbar comes last, after the callback; with no current activity the layout
          // is null.
          val currentActivity = MainActivity.currentActivity
          val coordinatorLayout = currentActivity?.findViewById<CoordinatorLayout>(R.id.activityMain)
          UiUtils.showSnackbar(coordinatorLayout, UiUtils.getStringRes(R.string.marked_as_unplayed))
        }
    }
}
