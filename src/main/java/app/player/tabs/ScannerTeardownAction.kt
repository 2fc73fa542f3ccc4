package app.player.tabs

import com.rallabex.android.R
import com.rallabex.android.scenes.common.QRScannerView
import com.rallabex.android.scenes.tabpages.MainActivity

// Hands the scanner back to the activity and resumes its preview, then releases the camera,
// quits the camera thread and stops the preview.
class ScannerTeardownAction(
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        run {
            // Each step looks the view up again and skips it when the layout lacks it.
            val scannerView = activity.findViewById<QRScannerView>(R.id.scannerView)
            if (scannerView != null) {
                scannerView.L = activity
                scannerView.q?.e()
            }
        }
        run {
            val scannerView = activity.findViewById<QRScannerView>(R.id.scannerView)
            if (scannerView != null) {
                // Fields are nulled after release, so a repeat call skips the already released
                // camera.
                if (scannerView.p != null) {
                    scannerView.q.f()
                    scannerView.q.p = null
                    scannerView.q.v = null
                    scannerView.p!!.a.release()
                    scannerView.p = null
                }
                // Quitting and clearing the thread likewise turns a repeat call into a no-op.
                val thread = scannerView.t
                if (thread != null) {
                    thread.quit()
                    scannerView.t = null
                }
            }
        }
        run {
            val scannerView = activity.findViewById<QRScannerView>(R.id.scannerView)
            val preview = scannerView?.q
            preview?.f()
        }
    }
}
