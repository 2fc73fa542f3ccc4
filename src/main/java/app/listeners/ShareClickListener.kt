package app.listeners

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import app.feed.UiUtils
import app.playlist.sheet.QrCodeSheet
import java.io.File

/** The QR sheet's Share button: shares the QR image with the link it encodes. */
class ShareClickListener(private val sheet: QrCodeSheet) : View.OnClickListener {
    override fun onClick(view: View) {
        if (sheet.qrBitmap == null) sheet.generateQrCode()
        val bitmap = sheet.qrBitmap ?: return
        val file = File(view.context.cacheDir, "qr_code.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        UiUtils.share(sheet.entityName, sheet.shareUrl, Uri.fromFile(file))
    }
}
