/*
 * Gives the app's activities shared behaviour. It keeps a static pointer to the foreground
 * activity, sets the volume stream to music, and handles image results from the camera or gallery
 * by resizing them and then either uploading them or passing them to a fragment. It restarts the
 * whole process when the UI mode changes. On every resume it colours the navigation bar, tracks
 * the view for analytics, checks for a locale change and may request a messaging token. Subclasses
 * supply initViews, which runs in each onStart.
 */
package app.login

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity
import app.prefs.ListSorter
import java.util.Locale
import app.feed.AppGlobals
import app.feed.FcmTokenListener
import app.feed.UiUtils
import app.feed.SessionManager
import analytics.Analytics
import app.navigation.AppNavigator as Alerts
import app.subscription.ui.NavigationBarColorAction
import app.api.AssetApi

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        /**
         * This is reassigned in onCreate, onNewIntent and onResume, so it points at whichever
         * activity took one of those callbacks last.
         */
        var current: BaseActivity? = null
        /**
         * This holds -1 until onStart reads the real configuration, which onConfigurationChanged
         * later compares against.
         */
        var uiMode = -1
        /**
         * onResume compares this with the current default locale to notice when the system
         * language has changed.
         */
        var locale: Locale = Locale.getDefault()

        /**
         * Does nothing while no activity has been recorded.
         */
        fun applyVolumeControlStream() {
            current?.volumeControlStream = AudioManager.STREAM_MUSIC
        }
    }

    init {
        // Loads the native library each time an instance of this activity is constructed.
        System.loadLibrary("secrets")
    }

    fun restartApp() {
        val context = RallabexApplication.getInstance()
        // The non-null assertion throws if the package has no launch intent.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        context.startActivity(Intent.makeRestartActivityTask(intent.component))
        // Starts a fresh task for the launch activity, then ends the current process.
        Runtime.getRuntime().exit(0)
    }

    /** Rebuilds this activity, so that it comes back with the current configuration. */
    fun recoverActivity() = recreate()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        val mainActivity = MainActivity.currentActivity
        val qrCodeScanner = mainActivity?.let { it.findViewById<FrameLayout>(R.id.qrCodeScanner) }
        // The QR fragment gets the result only while the scanner view is visible. Otherwise it
        // goes to the current fragment, which may be null.
        val fragment =
            if (qrCodeScanner != null && qrCodeScanner.visibility == View.VISIBLE) MainActivity.currentActivity?.supportFragmentManager?.findFragmentById(R.id.qrCodeFragment) as BaseFragment
            else BaseFragment.currentFragment
        var uri: Uri?
        // 1: bitmap delivered in the extras, 2: image picked by uri
        when (requestCode) {
            1 -> {
                // A missing or non-bitmap extra ends the handling without any message.
                val bitmap = data?.extras?.get("data") as Bitmap? ?: return
                val bitmap2 = AppGlobals.resizeBitmap(bitmap, 200)
                // The image is uploaded when there is no fragment or refresh is enabled. When the
                // upload fails, data is null, the error is shown, and the fragment still receives
                // the bitmap with null.
                if (fragment == null || fragment.isRefreshEnabled) {
                    AssetApi.uploadImage(bitmap2) { data ->
                        if (data == null) {
                            Alerts.showError()
                        }
                        fragment?.onBitmapLoaded(bitmap2, data)
                    }
                } else {
                    // When refresh is disabled, the fragment gets the resized bitmap directly and
                    // nothing is uploaded.
                    fragment.onImageLoaded(bitmap2)
                }
            }
            2 -> {
                uri = data?.data as Uri?
                if (uri == null) {
                    return
                }
                // Any failure to decode the image shows an error and stops.
                val bitmap: Bitmap = try {
                    MediaStore.Images.Media.getBitmap(contentResolver, uri)
                } catch (t: Throwable) {
                    Alerts.showError()
                    return
                }
                val bitmap2 = AppGlobals.resizeBitmap(bitmap, 200)
                if (fragment == null || fragment.isRefreshEnabled) {
                    AssetApi.uploadImage(bitmap2) { data ->
                        if (data == null) {
                            Alerts.showError()
                        }
                        fragment?.onBitmapLoaded(bitmap2, data)
                    }
                } else {
                    fragment.onImageLoaded(bitmap2)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On a uiMode change the player is paused, then after 500 ms the night-mode update is
        // posted and the whole process restarts.
        if (uiMode != newConfig.uiMode) {
            // The mode is stored before the delay, so a repeated callback with the same mode does
            // not schedule a second restart.
            uiMode = newConfig.uiMode
            MainActivity.episodeFragment.player?.setPlayWhenReady(false)
            UiUtils.runDelayed(500) {
                RallabexApplication.getInstance().postNightModeUpdate()
                restartApp()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The night-mode update is posted before super.onCreate, so it is in place before the
        // activity builds its views.
        RallabexApplication.getInstance().postNightModeUpdate()
        current = this
        applyVolumeControlStream()
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        current = this
    }

    override fun onResume() {
        super.onResume()
        current = this
        val window = window
        // Picks black in dark mode and the elevated background otherwise. The colour is applied
        // now and again after 2000 ms.
        val i = if (UiUtils.isDarkMode()) R.color.black else R.color.backgroundColorElevated
        val color = AppGlobals.getColor(i)
        window.navigationBarColor = color
        UiUtils.runDelayed(2000L, NavigationBarColorAction(window, color))
        // Records the view under the activity's simple class name, or under an empty string when
        // no activity is recorded.
        Analytics.trackView(current?.javaClass?.kotlin?.simpleName ?: "")

        MainActivity.currentActivity?.registerConnectivityReceiver()
        UiUtils.runDelayed(1000L) {
            // Marks the main activity online one second after its connectivity receiver is
            // registered.
            MainActivity.currentActivity?.online = true
        }
        // When the default locale differs from the one stored, the new locale is saved and the
        // main activity is rebuilt.
        if (!locale.equals(Locale.getDefault())) {
            locale = Locale.getDefault()
            MainActivity.currentActivity?.recover()
        }
        // A token is requested only when the registered flag is unset and a user is signed in. The
        // listener receives the result.
        if (!ListSorter.getInstance().prefs.getBoolean(ListSorter.getInstance().keyTokenRegistered, false)) {
            if (SessionManager.buildSignedInUser() != null) {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener())
            }
        }
    }

    override fun onStart() {
        // Reads the mode from the application's resources before super.onStart, so that later
        // configuration changes are compared against it.
        uiMode = RallabexApplication.getInstance().resources.configuration.uiMode
        super.onStart()
        initViews()
        applyVolumeControlStream()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        current = this
        // Sets the stream on this activity directly rather than through current.
        volumeControlStream = AudioManager.STREAM_MUSIC
        super.onCreate(savedInstanceState, persistentState)
    }

    abstract fun initViews()
}
