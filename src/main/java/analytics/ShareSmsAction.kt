package analytics

import android.content.Intent
import android.net.Uri
import app.playlist.sheet.BaseBottomSheet
import com.rallabex.android.scenes.tabpages.MainActivity

class ShareSmsAction(private val imageUri: Uri?, private val text: String) : () -> Unit {
    override fun invoke() {
        BaseBottomSheet.current?.dismiss()
        val sendIntent = Intent(Intent.ACTION_VIEW)
        sendIntent.type = "vnd.android-dir/mms-sms"
        // With an image, the text goes in sms_body and the Uri is attached as a stream.
        imageUri?.let {
            sendIntent.putExtra("sms_body", text)
            sendIntent.putExtra(Intent.EXTRA_STREAM, it)

        } ?: run {
            sendIntent.putExtra("sms_body", text)
        }
        // Assigned with =, so this replaces any flags set earlier.
        sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        MainActivity.currentActivity?.startActivity(sendIntent)
    }
}
