/*
 * Shows a broadcast's message in a fixed-title alert with a single Ok button handled by
 * OkClickListener, built on the stored activity rather than the context passed in.
 */
package app.player.tabs

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.rallabex.android.scenes.tabpages.MainActivity

// Shows the broadcast's "message" extra in an alert bound to the activity.
class PlaybackErrorReceiver(
    private val activity: MainActivity
) : BroadcastReceiver() {

    companion object {
        const val REQUEST_CODE: Int = 0
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing intent or extra gives a null message.
        val message = intent?.getStringExtra("message")
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)
        builder.setTitle("Sample Labs")
        builder.setPositiveButton("Ok", OkClickListener)
        val dialog = builder.create()
        dialog.show()
    }
}
