/*
 * Starts CarModeActivity from the current MainActivity when invoked with a clicked view; if no
 * MainActivity is current, nothing happens.
 */
package analytics

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.rallabex.android.scenes.listen.episode.CarModeActivity
import com.rallabex.android.scenes.tabpages.MainActivity

object OpenCarModeAction : (View) -> Unit {
    override fun invoke(v: View) {
        MainActivity.currentActivity?.let {
            val intent = Intent(it, CarModeActivity::class.java)
            ContextCompat.startActivity(it, intent, null)
        }
    }
}
