package analytics

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.rallabex.android.scenes.listen.episode.CarModeActivity
import com.rallabex.android.scenes.tabpages.MainActivity

object OpenCarModeAction : (View) -> Unit {
    override fun invoke(v: View) {
        val intent = Intent(MainActivity.currentActivity, CarModeActivity::class.java)
        // Does nothing when no MainActivity is current.
        MainActivity.currentActivity?.let { ContextCompat.startActivity(it, intent, null) }
    }
}
