/*
 * Takes a photo via UiUtils if camera permission is already held; otherwise it requests CAMERA
 * from the current MainActivity with request code 12.
 */
package analytics

import android.Manifest
import android.view.View
import androidx.core.app.ActivityCompat
import app.feed.UiUtils
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity

object RequestCameraPermissionAction : (View) -> Unit {
    override fun invoke(v: View) {
        if (!RallabexApplication.hasCameraPermission())
            // The elvis branch runs only when no activity is current, because let returns Unit
            // otherwise, and it then takes the photo without asking.
            MainActivity.currentActivity?.let {
                ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.CAMERA), 12)
            } ?: UiUtils.takePhoto()
        else
            UiUtils.takePhoto()
    }
}
