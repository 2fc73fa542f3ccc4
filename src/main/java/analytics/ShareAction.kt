/*
 * Opens the system share chooser from the current MainActivity after dismissing any open bottom
 * sheet. With an image Uri it shares the image as a PNG stream; otherwise it shares the text as
 * plain text, and the subject goes along in both cases.
 */
package analytics

import android.content.Intent
import android.net.Uri
import app.playlist.sheet.BaseBottomSheet
import app.feed.UiUtils
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity

class ShareAction(private val imageUri: Uri?, private val text: String, private val subject: String) : () -> Unit {
    override fun invoke() {
        BaseBottomSheet.current?.dismiss()
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.data = Uri.parse("mailto:")
        // When an image is given, the text is not attached.
        imageUri?.let {
            sendIntent.putExtra(Intent.EXTRA_STREAM, it)
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            sendIntent.type = "image/png"
        } ?: run {
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            sendIntent.type = "text/plain"
        }
        MainActivity.currentActivity?.startActivity(Intent.createChooser(sendIntent, UiUtils.getStringRes(R.string.share_to)))
    }
}
