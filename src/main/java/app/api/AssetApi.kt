/*
 * Builds image URLs under the assets endpoint and uploads bitmaps to it. uploadImage sends the
 * bitmap as Base64 PNG inside a JSON body by authenticated POST, then reads the response message.
 * A rejection message shows an error on the active screen and passes null to the callback; any
 * other response passes the inserted id.
 */
package app.api

import android.graphics.Bitmap
import android.util.Base64
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.config.ApiHost
import app.feed.UiUtils
import app.model.enums.ReportReason
import app.network.NetworkHelper
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.tabpages.MainActivity
import java.io.ByteArrayOutputStream
import org.json.JSONObject

object AssetApi {

    val assetsBaseUrl = ApiHost.of("https://api.app.example") + "/assets"

    /**
     * Blank ids give an empty string; id "abc" gives assetsBaseUrl + "/abc.jpeg".
     */
    fun assetUrl(id: String) = if (id.isBlank()) "" else "$assetsBaseUrl/$id.jpeg"

    fun uploadImage(bitmap: Bitmap, callback: (String?) -> Unit) {
        val json = JSONObject()
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        // Flag 0 is Base64.DEFAULT, which breaks the output into lines.
        val image = Base64.encodeToString(baos.toByteArray(), 0)
        json.put("image", image)
        // 1 is the POST request method
        NetworkHelper.enqueueAuthenticated(1, assetsBaseUrl, json) { json ->
            val message = UiUtils.runCatchingOrNull(MessageExtractor(json))
            val reason = ReportReason.PORNOGRAPHY_OR_SEXUALLY_EXPLICIT_MATERIAL
            if (message == "pornography-or-sexually-explicit-material") {
                val loginActivity = LoginActivity.instance
                // The login screen takes priority while LoginActivity.instance is set; otherwise
                // the main activity's root is used, or null if neither exists.
                val view: ViewGroup? = if (loginActivity != null) {
                    loginActivity.findViewById<ConstraintLayout>(R.id.activityLogin)
                } else {
                    MainActivity.currentActivity?.findViewById<CoordinatorLayout>(R.id.activityMain)
                }
                UiUtils.showMessage(view, UiUtils.getStringRes(R.string.invalid_image))
                callback(null)
            } else {
                val inserted = UiUtils.runCatchingOrNull(InsertedIdExtractor(json))
                callback(inserted)
            }
        }
    }
}
