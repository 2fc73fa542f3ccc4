package share

import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import app.playlist.sheet.BaseBottomSheet
import com.rallabex.android.scenes.tabpages.MainActivity

/** One share destination. onShare runs shareAction, or else sends the link or image straight to packageName. */
class ShareTarget(
    val shareId: String,
    val label: String,
    @DrawableRes val icon: Int,
    val packageName: String,
    val entityName: String,
    val link: String,
    val imageUri: Uri?,
    val shareAction: (() -> Unit)? = null
) {
    val onShare: () -> Unit get() = shareAction ?: ::sendToPackage

    private fun sendToPackage() {
        BaseBottomSheet.current?.dismiss()
        val intent = Intent(Intent.ACTION_SEND).setPackage(packageName)
        if (imageUri == null) {
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, if (entityName.isEmpty()) link else "$entityName $link")
        } else {
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        MainActivity.currentActivity?.startActivity(intent)
    }
}
