package com.rallabex.android.scenes.common

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import xg.a_2

class QRScannerView(
    context: Context,
    set: AttributeSet?
) : a_2(context, set) {

    @Synchronized
    override fun a(previewWidth: Int, previewHeight: Int): Rect {
        return try {
            Rect(0, 0, previewWidth, previewHeight)
        }catch (ignored: Throwable){
            // if something fails, still scan in the original small rect
            super.a(previewWidth, previewHeight)
        }
    }
}
