/*
 * Shows a QR code for shareUrl with a logo centred over it, and hands this sheet to the share and
 * save button listeners. On view creation, generateQrCode encodes the URL with ZXing, paints the
 * bit matrix into a bitmap and overlays the logo. It then stores the result in qrBitmap, which the
 * save action reads, and displays it.
 */
package app.playlist.sheet

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.rallabex.android.R
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.listeners.ShareClickListener
import kotlinx.android.synthetic.main.modal_bottom_sheet_qr_code.view.*
import java.nio.charset.Charset
import java.util.EnumMap

class QrCodeSheet(
    val entityName: String,
    val shareUrl: String
): BaseBottomSheet() {

    /**
     * Assigned only when generateQrCode succeeds, so a failed first attempt leaves it null.
     */
    var qrBitmap: Bitmap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.modal_bottom_sheet_qr_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.shareButton?.setOnClickListener(ShareClickListener(this))
        view.saveButton?.setOnClickListener(ClickDispatcher(this))
        generateQrCode()
    }

    fun generateQrCode() {
        // Side length in pixels, two less than the qr_code_size dimension.
        val size =
            UiUtils.getDimension(R.dimen.qr_code_size)
                .toInt() - 2
        val url = shareUrl.split("www.").lastOrNull() ?: ""
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
            // Level H is ZXing's highest error correction, leaving the most redundancy for modules
            // hidden under the logo.
            put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
        }

        try {
            val writer = QRCodeWriter()
            val bitMatrix = writer.encode(
                String(url.toByteArray(Charset.defaultCharset()),
                    Charset.defaultCharset()),
                BarcodeFormat.QR_CODE,
                size,
                size,
                hints)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    // Row-major layout: pixel (x, y) sits at y * width + x, with the size taken
                    // from the matrix rather than from size. Set modules are black.
                    pixels[y * width + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                }
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

            val logoBitmap = BitmapFactory
                .decodeResource(requireContext()
                    .resources, R.drawable.ic_qr_code_rallabex_overlay)
            qrBitmap = overlayOnBitmap(logoBitmap, bitmap)
            view?.qrCodeImageView?.setImageBitmap(qrBitmap)
        } catch (e: Exception) {
            // A failed generation leaves the image empty
        }
    }

    private fun overlayOnBitmap(source: Bitmap, destination: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(destination.width, destination.height, destination.config)
        val canvas = Canvas(result)
        val destinationCenterX = canvas.width
        val destinationCenterY = canvas.height
        canvas.drawBitmap(destination, Matrix(), null)
        // The two "center" values hold the full canvas size, so halving the gap centres the logo.
        // A 500 px code and a 100 px logo give an offset of 200, and a larger logo gets a negative
        // offset and is clipped.
        val sourceX = (destinationCenterX - source.width) / 2
        val sourceY = (destinationCenterY - source.height) / 2
        canvas.drawBitmap(source, sourceX.toFloat(), sourceY.toFloat(), null)

        return result
    }

    companion object {
        @JvmField
        var onQrCodeSaved: () -> Unit = NoOpAction
    }
    object NoOpAction : Function0<kotlin.Unit> { override fun invoke() {} }
}
