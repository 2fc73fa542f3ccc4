/*
 * Sets up process-wide services when the app starts and exposes the application and its Room
 * database through static accessors. The constructor publishes the instance first, so the
 * companion's accessors work as soon as onCreate runs. onCreate then wires preferences, night
 * mode, Fresco over OkHttp, a one-time launcher shortcut, a single-stream SoundPool for
 * SoundPlayer, the database, Firebase, activity tracking, background analytics, the Facebook SDK
 * and a media store observer. The night mode comes from the theme number stored in ListSorter.
 * onTerminate clears the sound state and shuts the audio service down again.
 */
package com.rallabex.android.foundations

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.room.Room

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import com.rallabex.android.R
import com.rallabex.android.helpers.persistence.AppDatabase
import com.rallabex.android.scenes.common.player.AudioPlayerService
import com.rallabex.android.scenes.tabpages.MainActivity

import app.feed.EncryptedUserPrefs
import app.feed.UiUtils

import app.login.ActivityLifecycleTracker
import app.login.ScreenshotObserver
import app.login.StringListSource

import analytics.AnalyticsInit

import json.AppTypeAdapterFactory

import app.prefs.ListSorter

import sound.SoundPlayer

import java.lang.reflect.Modifier

import okhttp3.OkHttpClient

class RallabexApplication : Application() {

    init {
        // Assigned during construction rather than in onCreate, so hasCameraPermission and
        // getInstance can be used from anything onCreate triggers.
        instance = this
    }

    override fun onCreate() {
        // Set before anything else; preferences is lateinit, so reading it before this line
        // throws.
        preferences = EncryptedUserPrefs(applicationContext)
        // Applied once before and once after super.onCreate, each time directly and again on the
        // main thread.
        postNightModeUpdate()

        AudioPlayerService.shutdown()
        super.onCreate()

        postNightModeUpdate()

        val httpClient = OkHttpClient()
        val imagePipelineBuilder = ImagePipelineConfig.newBuilder(this)
        imagePipelineBuilder.setNetworkFetcher(OkHttpNetworkFetcher(httpClient))
        // Java-heap buffers and no native code, so the pipeline also runs where Fresco's native
        // libraries can't be loaded (the JVM host that runs the app)
        imagePipelineBuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
        imagePipelineBuilder.experiment().setNativeCodeDisabled(true)
        // Passing null means no extra draweeConfig is supplied.
        Fresco.initialize(this, imagePipelineBuilder.build(), null)

        // Asks the launcher once to add a home screen shortcut
        if (ListSorter.getInstance().shortcutCreated.not()) {
            // The flag is set before the broadcast is built and sent, not after it succeeds.
            ListSorter.getInstance().shortcutCreated = true
            val shortcutIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            // Asks the launcher not to add a second shortcut if one already exists.
            shortcutIntent.putExtra("duplicate", false)
            shortcutIntent.putExtra(
                Intent.EXTRA_SHORTCUT_NAME,
                UiUtils.getStringRes(R.string.app_name)
            )

            val iconResourceParcelable =
                Intent.ShortcutIconResource.fromContext(applicationContext, R.mipmap.ic_launcher)

            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResourceParcelable)

            // The shortcut opens MainActivity in this app.
            val myShortcutIntent = Intent(applicationContext, MainActivity::class.java)
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myShortcutIntent)
            sendBroadcast(shortcutIntent)
        }

        // Sound effects for likes and shares
        val soundPool = SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
        SoundPlayer.soundPool = soundPool
        if (soundPool != null) {
            // Order matters to SoundPlayer: index 0 is the like sound and index 1 the share sound,
            // both loaded at priority 1.
            SoundPlayer.soundIds = listOf(
                soundPool.load(instance, R.raw.like, 1),
                SoundPlayer.soundPool!!.load(instance, R.raw.share, 1)
            )
        }

        // Room opens the file named rallabexDB lazily on first query, so building it here on the
        // main thread does no disk work yet.
        db = Room.databaseBuilder(this, AppDatabase::class.java, "rallabexDB").build()

        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().setDeliveryMetricsExportToBigQuery(true)

        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())

        // Runs AnalyticsInit off the main thread so startup isn't held up by it.
        UiUtils.runInBackground(AnalyticsInit)

        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this, null)

        // Watches the media store for new images
        val handler = Handler(Looper.getMainLooper())
        // notifyForDescendants is true, so changes to individual image URIs under the collection
        // also fire; the handler delivers callbacks on the main looper.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            ScreenshotObserver(handler)
        );

        // Gson that skips transient fields and the listed field names
        val excludedFieldNames = arrayListOf("mContext", "DBG", "CREATOR")
        // excludeFieldsWithModifiers replaces Gson's default of transient plus static, so static
        // fields are serialized; serializeNulls writes null fields, and complex map keys are
        // written as key-value arrays.
        GsonBuilder()
            .registerTypeAdapterFactory(AppTypeAdapterFactory())
            .excludeFieldsWithModifiers(Modifier.TRANSIENT)
            .setExclusionStrategies(StringListSource(excludedFieldNames))
            .serializeNulls()
            .enableComplexMapKeySerialization()
            .create()

        // Empty stored sets are replaced with fresh mutable ones
        if (ListSorter.getInstance().primaryItems.size == 0) {
            ListSorter.getInstance().primaryItems = LinkedHashSet()
        }
        if (ListSorter.getInstance().secondaryItems.size == 0) {
            ListSorter.getInstance().secondaryItems = LinkedHashSet()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        // Ids are cleared before the pool is released and nulled.
        SoundPlayer.soundIds = null
        SoundPlayer.soundPool?.release()
        SoundPlayer.soundPool = null
        AudioPlayerService.shutdown()
    }

    /**
     * Theme 1 gives MODE_NIGHT_YES, 2 gives MODE_NIGHT_NO, and any other value, such as 0, follows
     * the system setting.
     */
    fun applyDefaultNightMode() {
        val isNight: Int
        isNight = when (ListSorter.getInstance().getCurrentTheme()) {
            1 -> AppCompatDelegate.MODE_NIGHT_YES
            2 -> AppCompatDelegate.MODE_NIGHT_NO
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(isNight)
    }

    fun postNightModeUpdate() {
        applyDefaultNightMode()
        // The second call is queued on the main thread, so the mode is set both now and after the
        // current main-thread work.
        UiUtils.runOnMainThread {
            applyDefaultNightMode()
        }

    }

    companion object {
        /**
         * lateinit, so reading it through either accessor before onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var db: AppDatabase
        /**
         * Renamed for Java so this getter doesn't clash with the getDatabase function below on the
         * JVM.
         */
        @get:JvmName("database")
        val database: AppDatabase get() = db
        @JvmStatic
        fun getDatabase() = db

        /**
         * Checks only whether CAMERA is granted to the app context; it never requests it.
         */
        fun hasCameraPermission(): Boolean {
            return ContextCompat.checkSelfPermission(
                instance,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        @get:JvmName("instance")
        lateinit var instance : RallabexApplication

        @JvmStatic
        fun getInstance(): RallabexApplication = instance
    }

    /**
     * Holds the encrypted preferences created first in onCreate.
     */
    lateinit var preferences: EncryptedUserPrefs
}
