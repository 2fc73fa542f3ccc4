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
                scannerView.resumeCameraPreview(activity)
            }
        }
        run {
            val scannerView = activity.findViewById<QRScannerView>(R.id.scannerView)
            // stopCamera releases the camera and quits the camera thread, then clears both, so a
            // repeat call is a no-op.
            scannerView?.stopCamera()
        }
        run {
            val scannerView = activity.findViewById<QRScannerView>(R.id.scannerView)
            scannerView?.stopCameraPreview()
        }
    }
}
