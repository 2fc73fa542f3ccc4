/*
 * Builds one share-sheet entry whose tap runs either a supplied action or a direct send to a
 * single app, carrying the text and link or, when an image Uri is set, the image.
 */
package share

import android.content.Intent
import android.net.Uri
import app.model.user.UserBase
import app.playlist.sheet.BaseBottomSheet
import com.rallabex.android.scenes.tabpages.MainActivity

/**
 * One entry of the share sheet. Without a shareAction, tapping it sends the link (or the image)
 * straight to packageName.
 */
class ShareTarget(
    val shareId: String,
    val label: String,
    val icon: Int,
    val packageName: String,
    val entityName: String,
    val link: String,
    val imageUri: Uri?,
    val shareAction: (() -> Unit)? = null
) : UserBase(shareId, label) {

    /**
     * Falls back to sendToPackage when no shareAction was given, so both kinds of entry give
     * something to call.
     */
    val onShare: (() -> Unit)? get() = shareAction ?: ::sendToPackage

    private fun sendToPackage() {
        BaseBottomSheet.current?.dismiss()
        val intent = Intent(Intent.ACTION_SEND).setPackage(packageName)
        if (imageUri == null) {
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, "$entityName $link".trim())
        } else {
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            // The flag lets the receiving app read the image behind the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        MainActivity.currentActivity?.startActivity(intent)
    }
}
