/*
 * Saves the sheet's QR bitmap to the device image store and shares it under the entity name. The
 * image is written only when an activity instance exists and storage write permission is granted.
 * Without permission, it is requested and the share still goes ahead with a null uri. Each saved
 * path is kept in preferences so the next save deletes the previous image first.
 */
package app.playlist.sheet

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.tabpages.MainActivity
import app.feed.UiUtils
import java.io.ByteArrayOutputStream

class SaveQrCodeAction(
    private val sheet: QrCodeSheet
) : Function0<kotlin.Unit> {
    override fun invoke() {
        // The !! below needs this regeneration to succeed and throws if qrBitmap is still null.
        if (sheet.qrBitmap == null) {
            sheet.generateQrCode()
        }
        val entityName = sheet.entityName
        val bitmap = sheet.qrBitmap!!
        // MainActivity's instance is preferred. With neither activity present nothing is saved.
        val instance: Activity? = MainActivity.instance ?: LoginActivity.instance
        val uri: Uri? = if (instance == null) {
            null
        } else {
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            if (ContextCompat.checkSelfPermission(
                    RallabexApplication.getInstance(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // insertImage returns the new image's content URI as a string, which is both
                // remembered and shared. Any throwable is swallowed.
                val path: String = try {
                    MediaStore.Images.Media.insertImage(
                        instance.contentResolver,
                        bitmap,
                        UiUtils.getStringSafely(R.string.qr_code),
                        null
                    )
                } catch (t: Throwable) {
                    ""
                }
                val prefs = RallabexApplication.getInstance().preferences
                // Remove the previously saved QR code image before remembering the new one
                val previous = prefs.prefs.getString(prefs.keyQrCodePath, "") ?: ""
                if (previous != "") {
                    instance.contentResolver.delete(
                        Uri.parse(prefs.prefs.getString(prefs.keyQrCodePath, "") ?: ""),
                        null,
                        null
                    )
                }
                prefs.prefs.edit().putString(prefs.keyQrCodePath, path).apply()
                Uri.parse(path)
            } else {
                // Request code 23 marks this request in the activity's permission result. This
                // call shares without an image.
                ActivityCompat.requestPermissions(
                    instance,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    23
                )
                null
            }
        }
        UiUtils.share(entityName, "", uri)
    }
}
