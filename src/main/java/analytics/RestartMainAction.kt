/*
 * Logs out through SessionManager, then replaces the current MainActivity with a fresh one started
 * with CLEAR_TOP and finishes the old instance. If no activity is current, only the logout
 * happens.
 */
package analytics

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import app.feed.SessionManager
import com.rallabex.android.scenes.tabpages.MainActivity

object RestartMainAction : (View) -> Unit {
    override fun invoke(v: View) {
        SessionManager.logoutAndNavigate()
        MainActivity.currentActivity?.let { activity ->
            val intent = Intent(MainActivity.currentActivity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ContextCompat.startActivity(activity, intent, null)
            activity.finish()
        }
    }
}
