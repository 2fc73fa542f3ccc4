/*
 * Works as a no-argument function; each call looks the row up again in the activity, so no view
 * reference is kept between calls.
 */
package app.player.tabs

import android.widget.LinearLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import app.ui.ViewUtils

// Hides the connection-status banner.
class ConnectionStatusAction(
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        val connectionStatus = activity.findViewById<LinearLayout>(R.id.connectionStatus)
        ViewUtils.setVisible(connectionStatus, false)
    }
}
