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
import android.util.Log

import c7.v_2

import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.util.f_2
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.scenes.tabpages.MainActivity.Navigator.active

import app.login.BaseActivity as VolumeControls
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.Episode
import app.media.CompactNotificationManager
import app.media.MediaDescriptionAdapter as EpisodeDescriptionAdapter
import app.media.RenderersFactory as PlayerRenderersFactory
import app.media.ServiceStarter

import java.util.Collections

import s5.c1_2
import s5.d0_2
import s5.d1_2
import s5.i_2
import s5.l_2
import s5.t0_2
import s5.z_2

import y6.d_2

import z5.a_2
import z5.b_2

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

    lateinit var player: d1_2
    lateinit var mediaSession: MediaSessionCompat
    lateinit var mediaSessionConnector: a_2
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
                val trackSelector = d_2()

                // A full Wi-Fi lock keeps streaming alive with the screen off; releasePlayer
                // releases it.
                wifiLock = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLock")
                    .also { it.acquire() }

                // validate the buffer durations
                com.google.android.exoplayer2.util.a_2.d(true)
                l_2.j(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0")
                l_2.j(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0")
                l_2.j(minBufferMs, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs")
                l_2.j(minBufferMs, bufferForPlaybackAfterRebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
                l_2.j(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs")
                com.google.android.exoplayer2.util.a_2.d(true)
                l_2.j(backBufferDurationMs, 0, "backBufferDurationMs", "0")
                com.google.android.exoplayer2.util.a_2.d(true)

                val loadControl = l_2(
                    a7.j_2(
                        true,
                        65536
                    ),
                    minBufferMs,
                    maxBufferMs,
                    bufferForPlaybackMs,
                    bufferForPlaybackAfterRebufferMs,
                    -1,
                    false,
                    backBufferDurationMs,
                    false
                )

                val builder = d1_2.b_2(this, PlayerRenderersFactory(this))
                com.google.android.exoplayer2.util.a_2.d(!builder.q)
                builder.d = trackSelector
                com.google.android.exoplayer2.util.a_2.d(!builder.q)
                builder.f = loadControl
                com.google.android.exoplayer2.util.a_2.d(!builder.q)
                builder.q = true
                player = d1_2(builder)

                player.Z()
                val playerImpl = player.d
                val seekParameters = c1_2.c ?: c1_2.d
                if (playerImpl.y != seekParameters) {
                    playerImpl.y = seekParameters
                    ((playerImpl.h.h as f_2).c(5, seekParameters) as f_2.b_2).b()
                }
                player.X(2)
                player.X(1)
                player.Z()
                if (!player.G) {
                    player.m.a(true)
                }
                player.g()
                player.b(MainActivity.autoPlay)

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
        active.player?.n(active.episodeRequest)
        CompactNotificationManager.useDefaultCompactActions = false
        VolumeControls.applyVolumeControlStream()
    }

    /**
     * Requires a completed initPlayer; otherwise the lateinit fields throw
     * UninitializedPropertyAccessException.
     */
    fun releasePlayer() {
        player.b(false)
        active.hideSlidingPanel()
        mediaSession.a.a()

        // The connector and notification are detached before the player is torn down.
        mediaSessionConnector.e(null)
        playerNotificationManager.e(null)
        player.T(0, Int.MAX_VALUE)

        // release the player and its components
        player.Z()
        if (v_2.a < 21) {
            val audioTrack = player.s
            if (audioTrack != null) {
                audioTrack.release()
                player.s = null
            }
        }
        player.m.a(false)
        val streamVolumeManager = player.o
        val volumeReceiver = streamVolumeManager.e
        if (volumeReceiver != null) {
            // unregisterReceiver throws for a receiver that is not registered; logging it lets the
            // release go on.
            try {
                streamVolumeManager.a.unregisterReceiver(volumeReceiver)
            } catch (e: RuntimeException) {
                com.google.android.exoplayer2.util.e_2.c("StreamVolumeManager", "Error unregistering stream volume receiver", e)
            }
            // Nulling the field stops a second release from unregistering it again.
            streamVolumeManager.e = null
        }
        val wakeLockManager = player.p
        wakeLockManager.d = false
        wakeLockManager.b()
        val wifiLockManager = player.q
        wifiLockManager.d = false
        wifiLockManager.b()
        val audioFocusManager = player.n
        audioFocusManager.c = null
        audioFocusManager.a()

        val playerImpl = player.d
        val hash = Integer.toHexString(System.identityHashCode(playerImpl))
        val deviceInfo = v_2.e
        val registeredModules = synchronized(d0_2::class.java) {
            d0_2.b
        }
        Log.i("ExoPlayerImpl", "Release $hash [ExoPlayerLib/2.14.1] [$deviceInfo] [$registeredModules]")

        val internalPlayer = playerImpl.h
        val released = synchronized(internalPlayer) {
            // A finished or dead internal thread counts as released without waiting.
            if (!internalPlayer.z && internalPlayer.i_3.isAlive) {
                (internalPlayer.h as f_2).e(7)
                var remaining = internalPlayer.v
                // wait until the internal player has released or the timeout has passed
                synchronized(internalPlayer) {
                    // The wait is bounded by a fixed deadline; remaining is recomputed after each
                    // wakeup, so with a 500 ms timeout a wakeup at 200 ms leaves 300 ms.
                    val deadline = internalPlayer.q.d() + remaining
                    var interrupted = false
                    // The remaining > 0 guard matters because wait(0) would block with no timeout.
                    while (!internalPlayer.z && remaining > 0L) {
                        try {
                            internalPlayer.q.c()
                            (internalPlayer as java.lang.Object).wait(remaining)
                        } catch (e: InterruptedException) {
                            // An interrupt does not end the wait; it is recorded and re-raised
                            // afterwards so callers still see the flag.
                            interrupted = true
                        }
                        remaining = deadline - internalPlayer.q.d()
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
                internalPlayer.z
            } else {
                true
            }
        }
        // This extra listener step runs only when the wait ended without the released flag.
        if (!released) {
            val listeners = playerImpl.i_3
            listeners.b(11, z_2.a)
            listeners.a()
        }
        playerImpl.i_3.c()
        (playerImpl.f as f_2).a.removeCallbacksAndMessages(null)
        val implCollector = playerImpl.o
        if (implCollector != null) {
            playerImpl.q.d(implCollector)
        }
        val idlePlaybackInfo = playerImpl.D.g(1)
        playerImpl.D = idlePlaybackInfo
        val playbackInfo = idlePlaybackInfo.a(idlePlaybackInfo.b)
        playerImpl.D = playbackInfo
        playbackInfo.q = playbackInfo.s
        playerImpl.D.r = 0L

        val analyticsCollector = player.l
        val eventTime = analyticsCollector.W()
        analyticsCollector.t.put(1036, eventTime)
        val listenerSet = analyticsCollector.u
        val releasedEvent = t5.l_2(eventTime, 0)
        val handlerWrapper = listenerSet.b as f_2
        val message = f_2.d()
        message.a = handlerWrapper.a.obtainMessage(1, 1036, 0, releasedEvent)
        message.b()

        val surface = player.u
        if (surface != null) {
            surface.release()
            player.u = null
        }
        if (player.F) {
            throw NullPointerException()
        }
        player.C = Collections.emptyList()
        // With G true, initPlayer's and initAudioAttributes' !player.G branches are skipped
        // afterwards.
        player.G = true

        // The lock is reference counted by default, so each release must match one acquire; a
        // second releasePlayer without a new initPlayer throws here.
        wifiLock.release()
        stopSelf()
    }

    fun initAudioAttributes() {
        val audioAttributes = u5.d_2(1, 0, 1, 1, null)
        player.Z()
        if (!player.G) {
            // Listeners are notified only when the attributes actually change.
            if (!v_2.a(player.z, audioAttributes)) {
                player.z = audioAttributes
                player.U(1, 3, audioAttributes)
                player.o.c(v_2.r(1))
                player.l.l(audioAttributes)
                for (audioListener in player.h) {
                    audioListener.l(audioAttributes)
                }
            }
            player.n.c(audioAttributes)
            // The play command is recomputed with the current playWhenReady after focus handling
            // gets the new attributes.
            val playWhenReady = player.p()
            val playerCommand = player.n.e(playWhenReady, player.f())
            player.Y(playWhenReady, playerCommand, d1_2.R(playWhenReady, playerCommand))
        }
    }

    fun initMediaSession() {
        mediaSession = MediaSessionCompat(
            this,
            RallabexApplication.instance.packageName
        )
        mediaSessionConnector = a_2(
            mediaSession
        )
        // Both arguments read the same resource, so the two values are always equal.
        val controlDispatcher = s5.j_2(
            UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong(),
            UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong()
        )
        // A freshly built dispatcher is never identical to the stored one, so this branch always
        // runs here.
        if (mediaSessionConnector.f !== controlDispatcher) {
            mediaSessionConnector.f = controlDispatcher
            mediaSessionConnector.d()
        }
        val connector = mediaSessionConnector
        val queueNavigator = object :
            b_2(
                mediaSession
            ) {
            override fun a(player: t0_2, controlDispatcher: i_2) {
                controlDispatcher.b(player)
            }

            override fun d(player: t0_2, controlDispatcher: i_2) {
                controlDispatcher.h(player)
            }

            override fun h(player: t0_2, controlDispatcher: i_2, command: String, bundle: Bundle?, receiver: ResultReceiver?): Boolean = false

            override fun i(player: t0_2, windowIndex: Int): MediaDescriptionCompat {
                // A null or non-Episode value makes this cast throw.
                val episode = player.G() as Episode
                val extras = Bundle()
                // The artwork is whatever EpisodeDescriptionAdapter last stored, not looked up for
                // this episode.
                val artwork = EpisodeDescriptionAdapter.lastArtwork
                val categories = episode.categories.joinToString()
                extras.putString("android.media.metadata.ARTIST", episode.podcast.name)
                extras.putString("android.media.metadata.MEDIA_URI", episode.audioUrl)
                extras.putInt("android.media.metadata.NUM_TRACKS", this@AudioPlayerService.player.H().p())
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
        val currentNavigator = connector.k
        // queueNavigator is a new object, so it always replaces the current navigator.
        if (currentNavigator !== queueNavigator) {
            if (currentNavigator != null) {
                connector.d.remove(currentNavigator)
            }
            connector.k = queueNavigator
            if (!connector.d.contains(queueNavigator)) {
                connector.d.add(queueNavigator)
            }
        }
        // A null package manager or a missing launch intent leaves the session with a null
        // activity intent.
        val sessionActivityPendingIntent = RallabexApplication.instance.packageManager?.getLaunchIntentForPackage(RallabexApplication.instance.packageName)?.let { launchIntent ->
            PendingIntent.getActivity(this, 0, launchIntent, 0)
        }
        mediaSession.a.e(sessionActivityPendingIntent)
        // The player is attached only after the dispatcher and navigator are in place.
        mediaSessionConnector.e(player)
        val session = mediaSession
        session.a.c(true)
        for (activeListener in session.c_4) {
            activeListener.a()
        }
    }

    fun initNotification() {
        val token = mediaSession.b()
        val mediaController = MediaControllerCompat(
            this,
            token
        )
        val listener = object :
            z6.e_2.f_2 {
            // A dismissed notification stops the service.
            override fun a(notificationId: Int, dismissedByUser: Boolean) {
                stopSelf()
            }

            override fun b(notificationId: Int, notification: Notification, ongoing: Boolean) {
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
        val mediaDescriptionAdapter = EpisodeDescriptionAdapter(
            mediaController
        )
        // This channel id must match the one passed to CompactNotificationManager below.
        c7.l_2.a(application!!, "com.rallabex.rallabex.scenes.listen.episode.NOW_PLAYING", R.string.notification_channel, R.string.notification_channel_description, 2)

        playerNotificationManager = CompactNotificationManager(
            application,
            "com.rallabex.rallabex.scenes.listen.episode.NOW_PLAYING",
            45881,
            mediaDescriptionAdapter,
            listener
        )

        playerNotificationManager.e(player)
        val notificationManager: z6.e_2 = playerNotificationManager
        val sessionToken = mediaSession.b()
        // Each setting below calls c() only when the value changes.
        if (!v_2.a(notificationManager.w, sessionToken)) {
            notificationManager.w = sessionToken
            notificationManager.c()
        }
        if (notificationManager.F != R.drawable.ic_exo_notification_small_icon) {
            notificationManager.F = R.drawable.ic_exo_notification_small_icon
            notificationManager.c()
        }
        val color = AppGlobals.getColor(R.color.actionableGrayBlue)
        if (notificationManager.E != color) {
            notificationManager.E = color
            notificationManager.c()
        }
        if (notificationManager.C != 2) {
            notificationManager.C = 2
            notificationManager.c()
        }
        if (!notificationManager.D) {
            notificationManager.D = true
            notificationManager.c()
        }
        if (!notificationManager.y) {
            notificationManager.y = true
            notificationManager.c()
        }
        if (!notificationManager.x) {
            notificationManager.x = true
            notificationManager.c()
        }
        if (notificationManager.A) {
            notificationManager.A = false
            notificationManager.c()
        }
        if (notificationManager.z) {
            notificationManager.z = false
            notificationManager.c()
        }
        val firstIncrementMs = UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong()
        val firstDispatcher = notificationManager.t
        // Both increments apply only when the dispatcher is an s5.j_2; otherwise they are dropped.
        if (firstDispatcher is s5.j_2) {
            firstDispatcher.c = firstIncrementMs
            notificationManager.c()
        }
        val secondIncrementMs = UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong()
        val secondDispatcher = notificationManager.t
        if (secondDispatcher is s5.j_2) {
            secondDispatcher.b = secondIncrementMs
            notificationManager.c()
        }
        if (notificationManager.G != 1) {
            notificationManager.G = 1
            notificationManager.c()
        }
        if (notificationManager.H != 1) {
            notificationManager.H = 1
            notificationManager.c()
        }
        if (!notificationManager.I) {
            notificationManager.I = true
            notificationManager.c()
        }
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
