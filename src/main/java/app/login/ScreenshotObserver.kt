package app.login

import analytics.Analytics
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import com.rallabex.android.foundations.RallabexApplication
import org.json.JSONObject

/**
 * Watches new media-store images and reports a screenshot, with the screen it was taken on, to
 * analytics. The media store may signal one image several times; it is reported once.
 */
class ScreenshotObserver(handler: Handler) : ContentObserver(handler) {

    private var lastUri: Uri? = null

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        if (uri == null || uri == lastUri || !isScreenshot(uri)) return
        lastUri = uri
        val properties = JSONObject()
        properties.put("screen", BaseFragment.currentFragment?.screenName ?: "")
        Analytics.sendEvent("Screenshot taken", properties)
    }

    /** False when the image cannot be read, e.g. without the storage permission. */
    private fun isScreenshot(uri: Uri): Boolean = runCatching {
        RallabexApplication.instance.contentResolver
            .query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)
            ?.use { it.moveToFirst() && it.getString(0).orEmpty().contains("screenshot", true) } ?: false
    }.getOrDefault(false)
}
