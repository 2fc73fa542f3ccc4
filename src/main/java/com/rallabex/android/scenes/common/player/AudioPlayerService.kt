package com.rallabex.android.scenes.common.player

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.ResultReceiver
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.util.NotificationUtil
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.scenes.tabpages.MainActivity.Companion.active

import core.VolumeControls
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.Episode
import app.media.CompactNotificationManager
import app.media.MediaDescriptionAdapter
import app.media.RenderersFactory
import app.media.ServiceStarter


class AudioPlayerService : Service() {
    companion object {
        /**
         * Set in onCreate and cleared only by shutdown, so it can still point at a destroyed
         * service.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: AudioPlayerService? =
            null

        /**
         * Every failure is swallowed; if releasePlayer throws, stopSelf is skipped and instance
         * keeps its value.
         */
        @JvmStatic
        fun shutdown() {
            try {
                UiUtils.execute(StopPlaybackAction)
                instance?.releasePlayer()
                instance?.stopSelf()
                instance = null
            }catch (ignored: Throwable){

            }
        }
    }

    lateinit var player: SimpleExoPlayer
    lateinit var mediaSession: MediaSessionCompat
    lateinit var mediaSessionConnector: MediaSessionConnector
    lateinit var playerNotificationManager: CompactNotificationManager
    private lateinit var wifiLock: WifiManager.WifiLock

    /**
     * Keep maxBufferMs >= minBufferMs >= both playback thresholds >= 0, as the checks below
     * require: 900000 >= 50000 >= 5000 >= 2500.
     */
    private val minBufferMs = 50000
    private val maxBufferMs = 900000
    private val bufferForPlaybackMs = 2500
    private val bufferForPlaybackAfterRebufferMs = 5000
    private val backBufferDurationMs = 300000

    private val handler = Handler()

    /**
     * The player is built only once, but the view wiring after the try block runs on every call,
     * even when the build threw.
     */
    fun initPlayer() {
        try {
            if (!this::player.isInitialized) {
                val trackSelector = DefaultTrackSelector()

                // A full Wi-Fi lock keeps streaming alive with the screen off; releasePlayer
                // releases it.
                wifiLock = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLock")
                    .also { it.acquire() }

                // The builder validates the buffer durations when it builds.
                val loadControl = DefaultLoadControl.Builder()
                    .setAllocator(DefaultAllocator(true, 65536))
                    .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
                    .setBackBuffer(backBufferDurationMs, false)
                    .build()

                player = SimpleExoPlayer.Builder(this, RenderersFactory(this))
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build()

                player.setSeekParameters(SeekParameters.EXACT)
                player.setWakeMode(C.WAKE_MODE_NETWORK)
                player.setWakeMode(C.WAKE_MODE_LOCAL)
                player.setHandleAudioBecomingNoisy(true)
                player.prepare()
                player.setPlayWhenReady(MainActivity.autoPlay)

                // The order matters: audio attributes need the player, and initNotification reads
                // the token of the session created by initMediaSession.
                initAudioAttributes()
                initMediaSession()
                initNotification()
            }
        }catch (ignored: Throwable) {
            "ignored ${ignored.toString()}"
        }
        // These bind active.player, not this service's player field, to the three control views.
        active.setPlaybackSpeed(active.playbackSpeed)
        active.playerRoot?.findViewById<PlayerControlView>(R.id.playerView)?.player = active.player
        active.playerRoot?.findViewById<PlayerControlView>(R.id.miniPlayerContainer)?.player = active.player
        active.playerRoot?.findViewById<PlayerControlView>(R.id.miniTopPlayerPlayPauseContainer)?.player = active.player
        active.player?.setMediaSource(active.episodeRequest)
        CompactNotificationManager.useDefaultCompactActions = false
        VolumeControls.applyVolumeControlStream()
    }

    /**
     * Requires a completed initPlayer; otherwise the lateinit fields throw
     * UninitializedPropertyAccessException.
     */
    fun releasePlayer() {
        player.setPlayWhenReady(false)
        active.hideSlidingPanel()
        mediaSession.release()

        // The connector and notification are detached before the player is torn down.
        mediaSessionConnector.setPlayer(null)
        playerNotificationManager.setPlayer(null)
        player.removeMediaItems(0, Int.MAX_VALUE)

        // release the player and its components
        player.release()

        // The lock is reference counted by default, so each release must match one acquire; a
        // second releasePlayer without a new initPlayer throws here.
        wifiLock.release()
        stopSelf()
    }

    fun initAudioAttributes() {
        val audioAttributes = AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_SPEECH).setUsage(C.USAGE_MEDIA).build()
        player.setAudioAttributes(audioAttributes, true)
    }

    fun initMediaSession() {
        mediaSession = MediaSessionCompat(
            this,
            RallabexApplication.instance.packageName
        )
        mediaSessionConnector = MediaSessionConnector(
            mediaSession
        )
        // Both arguments read the same resource, so the two values are always equal.
        val controlDispatcher = DefaultControlDispatcher(
            UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong(),
            UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong()
        )
        mediaSessionConnector.setControlDispatcher(controlDispatcher)
        val connector = mediaSessionConnector
        val queueNavigator = object :
            TimelineQueueNavigator(
                mediaSession
            ) {
            override fun onSkipToPrevious(player: Player, controlDispatcher: ControlDispatcher) {
                controlDispatcher.dispatchRewind(player)
            }

            override fun onSkipToNext(player: Player, controlDispatcher: ControlDispatcher) {
                controlDispatcher.dispatchFastForward(player)
            }

            override fun onCommand(player: Player, controlDispatcher: ControlDispatcher, command: String, bundle: Bundle?, receiver: ResultReceiver?): Boolean = false

            override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
                // A null or non-Episode value makes this cast throw.
                val episode = player.currentTag as Episode
                val extras = Bundle()
                // The artwork is whatever MediaDescriptionAdapter last stored, not looked up for
                // this episode.
                val artwork = MediaDescriptionAdapter.lastArtwork
                val categories = episode.categories.joinToString()
                extras.putString("android.media.metadata.ARTIST", episode.podcast.name)
                extras.putString("android.media.metadata.MEDIA_URI", episode.audioUrl)
                extras.putInt("android.media.metadata.NUM_TRACKS", this@AudioPlayerService.player.currentTimeline.windowCount)
                extras.putString("android.media.metadata.DISPLAY_SUBTITLE", episode.podcast.name)
                // Seconds become milliseconds, so 1800 becomes 1800000; durations above 2147483 s
                // overflow Int.
                extras.putInt("android.media.metadata.DURATION", episode.duration * 1000)
                extras.putString("android.media.metadata.ALBUM_ART_URI", episode.podcast.imageUrl)
                extras.putString("android.media.metadata.DISPLAY_DESCRIPTION", categories)
                extras.putString("android.media.metadata.DISPLAY_TITLE", episode.title)
                extras.putString("android.media.metadata.MEDIA_ID", episode.id)
                extras.putString("android.media.metadata.DISPLAY_ICON_URI", episode.imageUrl)
                // Episodes with no track report 0.
                extras.putInt("android.media.metadata.TRACK_NUMBER", episode.track?.number ?: 0)
                extras.putString("android.media.metadata.ALBUM", episode.podcast.name)
                extras.putString("android.media.metadata.GENRE", categories)
                extras.putString("android.media.metadata.TITLE", episode.title)
                extras.putInt("android.media.metadata.YEAR", episode.date.year)
                extras.putParcelable("android.media.metadata.ALBUM_ART", artwork)
                extras.putParcelable("android.media.metadata.DISPLAY_ICON", artwork)
                return MediaDescriptionCompat(
                    episode.id,
                    episode.title,
                    episode.podcast.name,
                    episode.description,
                    artwork,
                    null,
                    extras,
                    null
                )
            }
        }
        connector.setQueueNavigator(queueNavigator)
        // A null package manager or a missing launch intent leaves the session with a null
        // activity intent.
        val sessionActivityPendingIntent = RallabexApplication.instance.packageManager?.getLaunchIntentForPackage(RallabexApplication.instance.packageName)?.let { launchIntent ->
            PendingIntent.getActivity(this, 0, launchIntent, 0)
        }
        mediaSession.setSessionActivity(sessionActivityPendingIntent)
        // The player is attached only after the dispatcher and navigator are in place.
        mediaSessionConnector.setPlayer(player)
        val session = mediaSession
        session.isActive = true
    }

    fun initNotification() {
        val token = mediaSession.sessionToken
        val mediaController = MediaControllerCompat(
            this,
            token
        )
        val listener = object :
            PlayerNotificationManager.NotificationListener {
            // A dismissed notification stops the service.
            override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                stopSelf()
            }

            override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                // An ongoing notification keeps the service in the foreground; otherwise it leaves
                // the foreground and keeps the notification.
                if (ongoing) {
                    startForeground(notificationId, notification)
                } else {
                    stopForeground(false)
                }
            }
        }
        val application = RallabexApplication.instance
        val mediaDescriptionAdapter = MediaDescriptionAdapter(
            mediaController
        )
        // This channel id must match the one passed to CompactNotificationManager below.
        NotificationUtil.createNotificationChannel(application!!, "com.rallabex.rallabex.scenes.listen.episode.NOW_PLAYING", R.string.notification_channel, R.string.notification_channel_description, 2)

        playerNotificationManager = CompactNotificationManager(
            application,
            "com.rallabex.rallabex.scenes.listen.episode.NOW_PLAYING",
            45881,
            mediaDescriptionAdapter,
            listener
        )

        playerNotificationManager.setPlayer(player)
        val notificationManager: PlayerNotificationManager = playerNotificationManager
        val sessionToken = mediaSession.sessionToken
        // Each setter below invalidates the notification only when its value changes.
        notificationManager.setMediaSessionToken(sessionToken)
        notificationManager.setSmallIcon(R.drawable.ic_exo_notification_small_icon)
        val color = AppGlobals.getColor(R.color.actionableGrayBlue)
        notificationManager.setColor(color)
        notificationManager.setBadgeIconType(2)
        notificationManager.setColorized(true)
        notificationManager.setUseNextAction(true)
        notificationManager.setUsePreviousAction(true)
        notificationManager.setUseNextActionInCompactView(false)
        notificationManager.setUsePreviousActionInCompactView(false)
        // Both increments apply only when the dispatcher is a DefaultControlDispatcher; otherwise
        // they are dropped.
        notificationManager.setFastForwardIncrementMs(UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong())
        notificationManager.setRewindIncrementMs(UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong())
        notificationManager.setVisibility(1)
        notificationManager.setPriority(1)
        notificationManager.setUseChronometer(true)
    }

    override fun onCreate() {
        // instance is set before super.onCreate so it is available while the service starts.
        instance = this
        super.onCreate()
        // ServiceStarter runs one second after creation.
        handler.postDelayed(ServiceStarter(
            this,
            1000L
        ), 1000)
        VolumeControls.applyVolumeControlStream()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restarted sticky service receives a null intent, which this method ignores.
        return START_STICKY
    }

    /**
     * The player is not released and instance is not cleared here; only shutdown does both.
     */
    override fun onDestroy() {
        active.hideSlidingPanel()
        super.onDestroy()
    }
}
