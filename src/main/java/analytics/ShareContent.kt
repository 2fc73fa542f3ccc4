/*
 * Shares content through the system chooser after dismissing the current bottom sheet. With no
 * image URI it sends plain text. Otherwise it sends a PNG stream and grants the receiving app read
 * access. Nothing starts when no main activity is current.
 */
package analytics

import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import app.feed.UiUtils.getStringRes
import app.playlist.sheet.BaseBottomSheet

class ShareContent(
    private val imageUri: Uri?,
    private val textContent: String,
): () -> Unit {
    override fun invoke() {
        BaseBottomSheet.current?.dismiss()
        // The text content is used only in this branch; when an image is shared, the text is not
        // attached.
        if (imageUri == null) {
            BaseBottomSheet.current?.dismiss()
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, textContent)
            intent.type = "text/plain"
            MainActivity.currentActivity?.startActivity(Intent.createChooser(intent, getStringRes(R.string.share_to)))
        } else {
            // clears the VM policy so the image uri can be handed to other apps
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            // This flag lets the chosen app read the image URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            MainActivity.currentActivity?.startActivity(Intent.createChooser(intent, getStringRes(R.string.share_to)))
        }
    }
}
