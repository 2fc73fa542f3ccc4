/*
 * Shows a QR scanner screen: it wires click listeners, animates a scan line across the scanner
 * frame, and turns a loaded bitmap into a deep link. setupViews registers ScanLineAnimator as a
 * global-layout listener. That listener builds the repeating TranslateAnimation, stores it in
 * scanLineAnimation, and removes itself after a delay. onImageLoaded calls stopQrScan on the
 * current activity, decodes the bitmap with ZXing, and passes the text, or an empty string, to
 * MainActivity.handleDeepLink. onResume shows the own-code container only for a signed-in user,
 * hides the keyboard, and calls closeScannerIfOpen both immediately and after a delay.
 */
package com.rallabex.android.scenes.social.common

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import androidx.constraintlayout.widget.ConstraintLayout
import app.login.BaseFragment
import barcode.HybridBinarizer
import app.clicks.MenuClickListener
import app.clicks.NavigationClickListener
import app.clicks.SignUpScreenClickListener
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import app.listeners.BackButtonClickListener
import app.subscription.ui.InputWindowUtils
import app.listeners.ClickDispatcher
import com.google.zxing.qrcode.QRCodeReader
import app.ui.ViewUtils
import app.feed.SessionManager
import app.feed.UiUtils
import com.google.zxing.RGBLuminanceSource

class QrCodeScannerFragment : BaseFragment() {
    companion object {
        /**
         * Fallback height of 0 used by ScanLineAnimator when a view lookup returns null.
         */
        const val INITIAL_VALUE: Int = 0
    }

    var isScanning = false

    /**
     * Written by ScanLineAnimator on each layout pass; it stays null until the first pass.
     */
    private var scanLineAnimation: TranslateAnimation? = null

    override val isRefreshEnabled: Boolean = false

    override fun setupViews() {
        // The listener fires on every layout pass of the scan line view, so the animation is
        // rebuilt until ScanLineAnimator removes itself.
        view?.findViewById<ImageView>(R.id.scannerEffectImageView)?.viewTreeObserver?.addOnGlobalLayoutListener(
            ScanLineAnimator(this))

        view?.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener(
            BackButtonClickListener.BACK
        )
        view?.findViewById<ConstraintLayout>(R.id.scannerFrameView)?.setOnClickListener(
            ClickDispatcher(
                this))
        view?.findViewById<LinearLayout>(R.id.myRallabexCodeContainer)?.setOnClickListener(
            MenuClickListener.SHARE)
        view?.findViewById<LinearLayout>(R.id.topContainer)?.setOnClickListener(
            SignUpScreenClickListener.QR_CODE_SCANNER)
        view?.findViewById<TextView>(R.id.albumButton)?.setOnClickListener(
            NavigationClickListener.QR_SCANNER)

    }

    override fun onImageLoaded(bitmap: Bitmap) {
        MainActivity.currentActivity?.stopQrScan()
        // Decode a QR code from the bitmap's pixels; an undecodable image yields an empty code.
        val reader = QRCodeReader()
        // getPixels with a stride equal to the width fills the array row by row; a 200x100 bitmap
        // gives 20000 ARGB ints for RGBLuminanceSource.
        val pixels = IntArray(bitmap.height * bitmap.width)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        var qrCode: String? = null
        try {
            qrCode = reader.decode(BinaryBitmap(HybridBinarizer(source)), null).text
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        MainActivity.handleDeepLink(qrCode ?: "")
    }

    override fun onResume() {
        super.onResume()
        // The container is visible only when buildSignedInUser returns a user.
        view?.findViewById<LinearLayout>(R.id.myRallabexCodeContainer)
            ?.let { ViewUtils.setVisible(it, SessionManager.buildSignedInUser() != null) }

        InputWindowUtils.hideKeyboard(MainActivity.currentActivity)


        closeScannerIfOpen()

        // Repeats the visibility check after a 2000 delay, so a scanner frame that becomes visible
        // shortly after resuming is also handled.
        UiUtils.runDelayed(2000) {
            closeScannerIfOpen()
        }
    }

    fun closeScannerIfOpen() {
        // A null activity or a missing frame makes this comparison false, so startQrScan is not
        // called.
        val isScannerOpen =
            MainActivity.currentActivity?.findViewById<FrameLayout>(R.id.qrCodeScanner)?.visibility == View.VISIBLE
        if (isScannerOpen)
            MainActivity.currentActivity?.startQrScan()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_qr_code_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (UiUtils.isRtl) {
            this.view?.findViewById<ImageButton>(R.id.backButton)
                ?.setImageResource(R.drawable.ic_back_arrow_white_rtl)
        }
    }

    override fun onContentReady() {
    }

    internal class ScanLineAnimator(private val fragment : QrCodeScannerFragment) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Schedules its own removal after a 10000 delay; until then every layout pass creates
            // and starts a fresh animation.
            UiUtils.runDelayed(10000) {
                fragment.view?.findViewById<ImageView>(R.id.scannerEffectImageView)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                    this
                )
            }

            val view = fragment.view?.findViewById<ImageView>(R.id.scannerEffectImageView)?.y
            // Moves the scan line down across the whole frame and repeats from the top.
            fragment.scanLineAnimation =
                TranslateAnimation(.0f, .0f, .0f,
                    ((fragment.view?.findViewById<ConstraintLayout>(R.id.scannerFrameView)?.height
                        ?: INITIAL_VALUE) + (fragment.view?.findViewById<ImageView>(R.id.scannerEffectImageView)?.height
                        ?: INITIAL_VALUE)).toFloat()
                ).apply {
                    duration = 1000.toLong()
                }
            fragment.scanLineAnimation?.interpolator = LinearInterpolator()
            fragment.scanLineAnimation?.repeatMode = Animation.RESTART
            fragment.scanLineAnimation?.repeatCount = Animation.INFINITE
            fragment.view?.findViewById<ImageView>(R.id.scannerEffectImageView)
                ?.startAnimation(fragment.scanLineAnimation)
        }
    }
}
