/*
 * Widens the ZXing scanner's framing rectangle to the whole camera preview, so a code anywhere in
 * view is decoded, not only inside the parent's smaller rect.
 */
package com.rallabex.android.scenes.common

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import me.dm7.barcodescanner.zxing.ZXingScannerView

class QRScannerView(
    context: Context,
    set: AttributeSet?
) : ZXingScannerView(context, set) {

    @Synchronized
    override fun getFramingRectInPreview(previewWidth: Int, previewHeight: Int): Rect {
        return try {
            // For a 1280x720 preview this gives Rect(0, 0, 1280, 720).
            Rect(0, 0, previewWidth, previewHeight)
        }catch (ignored: Throwable){
            // if something fails, still scan in the original small rect
            super.getFramingRectInPreview(previewWidth, previewHeight)
        }
    }
}
