/*
 * Plays episode audio from a background media browser service built on ExoPlayer. initPlayer
 * builds the player once and holds a Wi-Fi lock. It then sets audio attributes, the media session
 * and the notification in that order, because the session wraps the player and the notification
 * needs the session token. A player listener copies the playback state and the current Episode
 * into the session, and session callbacks send media-button commands back through a control
 * dispatcher. shutdown and onDestroy both release the player and clear the static instance, and
 * whichever runs second finds it already cleared.
 */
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
import androidx.media.MediaBrowserServiceCompat
import android.support.v4.media.MediaBrowserCompat
import androidx.core.app.NotificationCompat
import android.graphics.Bitmap
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.util.NotificationUtil
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.scenes.tabpages.MainActivity.Navigator.episodeFragment as active

import app.login.BaseActivity
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.Episode
import app.media.CompactNotificationManager
import app.media.MediaDescriptionAdapter as EpisodeDescriptionAdapter
import app.media.RenderersFactory as PlayerRenderersFactory
import app.media.ServiceStarter

class AudioPlayerService : MediaBrowserServiceCompat() {
    companion object {
        /**
         * Set in onCreate and cleared by shutdown or onDestroy.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: AudioPlayerService? =
            null

        /**
         * Every failure is swallowed; stopSelf runs and instance is cleared even if releasePlayer
         * throws.
         */
        @JvmStatic
        fun shutdown() {
            // StopPlaybackAction reads instance, so it is handed to UiUtils.execute while instance
            // is still set. releasePlayer throws if initPlayer never finished, and the catch
            // absorbs that.
            try {
                UiUtils.execute(StopPlaybackAction)
                instance?.releasePlayer()
            }catch (ignored: Throwable){

            } finally {
                // stopSelf is repeated here because releasePlayer may have failed before reaching
                // its own stopSelf. Clearing instance makes the later onDestroy skip a second
                // release, because its identity check no longer matches.
                instance?.stopSelf()
                instance = null
            }
        }
    }

    /**
     * Built by initPlayer; reading it earlier throws, so callers that may run first use
     * playerOrNull.
     */
    lateinit var player: SimpleExoPlayer
    lateinit var mediaSession: MediaSessionCompat
    lateinit var controlDispatcher: DefaultControlDispatcher
    lateinit var playerNotificationManager: CompactNotificationManager
    private lateinit var wifiLock: WifiManager.WifiLock

    /**
     * Milliseconds: the player keeps at least 50 s and at most 15 min buffered ahead. It needs 2.5
     * s to start, 5 s to resume after a stall, and keeps 5 min behind the position for backward
     * seeks.
     */
    private val minBufferMs = 50000
    private val maxBufferMs = 900000
    private val bufferForPlaybackMs = 2500
    private val bufferForPlaybackAfterRebufferMs = 5000
    private val backBufferDurationMs = 300000

    private val handler = Handler()

    /** Null until initPlayer has built the player. */
    fun playerOrNull(): SimpleExoPlayer? = if (this::player.isInitialized) player else null

    /**
     * Can be called at any time; before initNotification has run it does nothing.
     */
    fun invalidateNotification() {
        if (this::playerNotificationManager.isInitialized) playerNotificationManager.invalidate()
    }

    /**
     * The build inside the if runs only on the first call, and any exception from it is swallowed.
     * The wiring after the try runs on every call, so repeated calls bind the control views and
     * add the episodeRequest listener to active.player again.
     */
    fun initPlayer() {
        try {
            if (!this::player.isInitialized) {
                val trackSelector = DefaultTrackSelector(this)

                // Acquired once with the first build and released in releasePlayer; it keeps Wi-Fi
                // fully on while streaming with the screen off.
                wifiLock = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLock")
                    .also { it.acquire() }

                // The builder validates the buffer durations.
                val loadControl = DefaultLoadControl.Builder()
                    .setAllocator(DefaultAllocator(true, 65536))
                    .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(false)
                    .setBackBuffer(backBufferDurationMs, false)
                    .build()

                player = SimpleExoPlayer.Builder(this, PlayerRenderersFactory(this))
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build()

                // Seeks snap to the nearest sync frame, which is quicker than exact seeking.
                player.setSeekParameters(SeekParameters.CLOSEST_SYNC)
                // Makes the player hold wake and Wi-Fi locks itself while it plays over the
                // network.
                player.setWakeMode(C.WAKE_MODE_NETWORK)
                // Pauses when audio turns noisy, such as when headphones are unplugged.
                player.setHandleAudioBecomingNoisy(true)
                // Prepared before any media is set. playWhenReady follows
                // active.startWhenPrepared, so playback starts by itself once media is ready only
                // when active asks for it.
                player.prepare()
                player.playWhenReady = active.startWhenPrepared

                // Order matters: initMediaSession reads player, and initNotification reads
                // mediaSession, whose lateinit access throws if it is not yet built.
                initAudioAttributes()
                initMediaSession()
                initNotification()
            }
        }catch (ignored: Throwable) {
        }
        // Runs even if the build failed. It reapplies active's playback speed and binds the full,
        // mini and top play-pause control views to active.player.
        active.setPlaybackSpeed(active.playbackSpeedType)
        active.playerRoot?.findViewById<PlayerControlView>(R.id.playerView)?.player = active.player
        active.playerRoot?.findViewById<PlayerControlView>(R.id.miniPlayerContainer)?.player = active.player
        active.playerRoot?.findViewById<PlayerControlView>(R.id.miniTopPlayerPlayPauseContainer)?.player = active.player
        active.player?.addListener(active.episodeRequest)
        active.preparePlayer()
        CompactNotificationManager.useDefaultCompactActions = false
        BaseActivity.applyVolumeControlStream()
    }

    /**
     * Needs a completed initPlayer, because player, mediaSession, the notification manager and
     * wifiLock are lateinit and throw otherwise; both callers catch that.
     */
    fun releasePlayer() {
        player.playWhenReady = false
        active.hideSlidingPanel()
        mediaSession.release()

        // The session and notification are detached before the player is torn down.
        player.removeListener(sessionUpdater)
        // Detaching the player lets the notification manager take down its notification before the
        // player is released.
        playerNotificationManager.setPlayer(null)
        player.clearMediaItems()
        player.release()

        wifiLock.release()
        stopSelf()
    }

    fun initAudioAttributes() {
        // Speech content for media playback; the player handles audio focus with them.
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.CONTENT_TYPE_SPEECH)
            .setUsage(C.USAGE_MEDIA)
            .build()
        player.setAudioAttributes(audioAttributes, true)
    }

    fun initMediaSession() {
        mediaSession = MediaSessionCompat(
            this,
            RallabexApplication.instance.packageName
        )
        // Fast-forward and rewind read the same resource value, so each jumps the same number of
        // milliseconds in opposite directions.
        controlDispatcher = DefaultControlDispatcher(
            UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong(),
            UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong()
        )
        mediaSession.setCallback(SessionCallback())
        // Uses the app's own launch intent; if the package manager has none, the session gets no
        // activity. FLAG_IMMUTABLE stops holders of the intent from altering it.
        val sessionActivityPendingIntent = RallabexApplication.instance.packageManager?.getLaunchIntentForPackage(RallabexApplication.instance.packageName)?.let { launchIntent ->
            PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE)
        }
        mediaSession.setSessionActivity(sessionActivityPendingIntent)
        // The player is attached only after the dispatcher and callback are in place.
        player.addListener(sessionUpdater)
        mediaSession.isActive = true
        // Publishing the token lets browser clients connect. MediaBrowserServiceCompat accepts it
        // only once, and that holds because this runs only from the first build.
        sessionToken = mediaSession.sessionToken
    }

    /**
     * Media buttons and lock-screen controls go through the control dispatcher; skipping is a
     * plain previous or next.
     */
    private inner class SessionCallback : MediaSessionCompat.Callback() {
        override fun onPlay() { controlDispatcher.dispatchSetPlayWhenReady(player, true) }
        override fun onPause() { controlDispatcher.dispatchSetPlayWhenReady(player, false) }
        override fun onSkipToPrevious() { controlDispatcher.dispatchPrevious(player) }
        override fun onSkipToNext() { controlDispatcher.dispatchNext(player) }
        override fun onFastForward() { controlDispatcher.dispatchFastForward(player) }
        override fun onRewind() { controlDispatcher.dispatchRewind(player) }
        /**
         * Seeks within the current item only, using its window index.
         */
        override fun onSeekTo(pos: Long) { controlDispatcher.dispatchSeekTo(player, player.currentWindowIndex, pos) }
        /**
         * false keeps the playlist and position, so play can resume where it stopped.
         */
        override fun onStop() { controlDispatcher.dispatchStop(player, false) }
    }

    /**
     * Fires on every batch of player events and keeps the session's playback state and metadata in
     * step with the player.
     */
    private val sessionUpdater = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            // For example, READY with playWhenReady false maps to PAUSED, and IDLE falls through
            // to NONE.
            val state = when (player.playbackState) {
                Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
                Player.STATE_READY -> if (player.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
                else -> PlaybackStateCompat.STATE_NONE
            }
            // The action set is the same in every state; only the state, position and speed
            // change.
            mediaSession.setPlaybackState(PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE
                        or PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND
                        or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_STOP)
                .setState(state, player.currentPosition, player.playbackParameters.speed)
                .build())
            // Items not tagged with an Episode keep whatever metadata the session already had.
            if (player.currentMediaItem?.playbackProperties?.tag !is Episode) return
            // The description extras carry the metadata keys; count-like values are longs there.
            val metadata = MediaMetadataCompat.Builder()
            val extras = describe(player).extras ?: return
            for (key in extras.keySet()) {
                // Example: DURATION arrives as the Int 1800000 and is stored as the Long 1800000.
                // Bitmaps go through putBitmap, and values of any other type are dropped.
                when (val value = extras.get(key)) {
                    is String -> metadata.putString(key, value)
                    is Int -> metadata.putLong(key, value.toLong())
                    is Bitmap -> metadata.putBitmap(key, value)
                }
            }
            mediaSession.setMetadata(metadata.build())
        }
    }

    /**
     * The cast throws for items not tagged with an Episode, so this is only called after the check
     * in sessionUpdater.
     */
    private fun describe(player: Player): MediaDescriptionCompat {
        val episode = player.currentMediaItem?.playbackProperties?.tag as Episode
        val extras = Bundle()
        // Shared static artwork from EpisodeDescriptionAdapter, reused for the icon bitmap and
        // both artwork keys.
        val artwork = EpisodeDescriptionAdapter.lastArtwork
        // With tags news and tech this is "news, tech"; an episode with no tags gives an empty
        // string.
        val categories = episode.tags.joinToString()
        extras.putString("android.media.metadata.ARTIST", episode.podcast.name)
        extras.putString("android.media.metadata.MEDIA_URI", episode.url)
        // The number of items in the player's timeline, not the podcast's episode count.
        extras.putInt("android.media.metadata.NUM_TRACKS", player.currentTimeline.windowCount)
        extras.putString("android.media.metadata.DISPLAY_SUBTITLE", episode.podcast.name)
        // Seconds to milliseconds: 1800 becomes 1800000. The Int product holds durations under
        // about 596 hours.
        extras.putInt("android.media.metadata.DURATION", episode.durationInSeconds * 1000)
        extras.putString("android.media.metadata.ALBUM_ART_URI", episode.podcast.imageUrl)
        extras.putString("android.media.metadata.DISPLAY_DESCRIPTION", categories)
        extras.putString("android.media.metadata.DISPLAY_TITLE", episode.name)
        extras.putString("android.media.metadata.MEDIA_ID", episode.id)
        extras.putString("android.media.metadata.DISPLAY_ICON_URI", episode.imageUrl)
        // The track number is the episode's sequence number in its podcast.
        extras.putInt("android.media.metadata.TRACK_NUMBER", episode.sequenceNumber)
        extras.putString("android.media.metadata.ALBUM", episode.podcast.name)
        extras.putString("android.media.metadata.GENRE", categories)
        extras.putString("android.media.metadata.TITLE", episode.name)
        extras.putInt("android.media.metadata.YEAR", UiUtils.yearOf(episode.publicationDate))
        extras.putParcelable("android.media.metadata.ALBUM_ART", artwork)
        extras.putParcelable("android.media.metadata.DISPLAY_ICON", artwork)
        return MediaDescriptionCompat.Builder()
            .setMediaId(episode.id)
            .setTitle(episode.name)
            .setSubtitle(episode.podcast.name)
            .setDescription(episode.description)
            .setIconBitmap(artwork)
            .setExtras(extras)
            .build()
    }

    /**
     * Needs mediaSession, whose token feeds both the media controller and the notification's media
     * style.
     */
    fun initNotification() {
        val token = mediaSession.sessionToken
        val mediaController = MediaControllerCompat(
            this,
            token
        )
        val listener = object :
            PlayerNotificationManager.NotificationListener {
            // Cancelling the notification, by the user or by the manager, stops the service.
            override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                stopSelf()
            }

            // While playing, the notification keeps the service in the foreground. When paused,
            // the service leaves the foreground, and false keeps the notification shown.
            override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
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
        // The channel must exist before the manager posts to it, and its id has to match the one
        // passed below. Low importance makes it silent.
        NotificationUtil.createNotificationChannel(application, "com.rallabex.rallabex.scenes.listen.episode.NOW_PLAYING", R.string.notification_channel, R.string.notification_channel_description, NotificationUtil.IMPORTANCE_LOW)

        playerNotificationManager = CompactNotificationManager(
            application,
            "com.rallabex.rallabex.scenes.listen.episode.NOW_PLAYING",
            45881,
            mediaDescriptionAdapter,
            listener
        )

        playerNotificationManager.setPlayer(player)
        val notificationManager: PlayerNotificationManager = playerNotificationManager
        notificationManager.setMediaSessionToken(mediaSession.sessionToken)
        notificationManager.setSmallIcon(R.drawable.ic_exo_notification_small_icon)
        notificationManager.setColor(AppGlobals.getColor(R.color.actionableGrayBlue))
        notificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
        notificationManager.setColorized(true)
        // Next and previous show in the expanded notification only, because the compact-view flags
        // below turn them off.
        notificationManager.setUseNextAction(true)
        notificationManager.setUsePreviousAction(true)
        notificationManager.setUseNextActionInCompactView(false)
        notificationManager.setUsePreviousActionInCompactView(false)
        // The increments apply through the notification's default control dispatcher.
        notificationManager.setFastForwardIncrementMs(UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong())
        notificationManager.setRewindIncrementMs(UiUtils.getIntegerRes(R.integer.forward_millisecond).toLong())
        notificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationManager.setPriority(NotificationCompat.PRIORITY_HIGH)
        notificationManager.setUseChronometer(true)
    }

    override fun onCreate() {
        // Set before super.onCreate so that code run during creation already finds the service.
        instance = this
        super.onCreate()
        // Runs ServiceStarter on the main thread one second after creation.
        handler.postDelayed(ServiceStarter(
            this,
            1000L
        ), 1000)
        BaseActivity.applyVolumeControlStream()
    }

    override fun onBind(intent: Intent?): IBinder? = super.onBind(intent)

    /** MainActivity's browser connects to play; the service offers nothing to browse. */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) = BrowserRoot("root", null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) =
        result.sendResult(mutableListOf())

    /**
     * Asks the system to recreate the service after it is killed; this is then called again with a
     * null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    /**
     * If shutdown has not run, the player is released and instance is cleared here.
     */
    override fun onDestroy() {
        active.hideSlidingPanel()
        // The identity check keeps a destroyed old service from clearing a newer instance, and it
        // skips the release once shutdown has already cleared instance.
        if (instance === this) {
            instance = null
            try {
                if (this::player.isInitialized) releasePlayer()
            } catch (ignored: Throwable) {
            }
        }
        super.onDestroy()
    }
}
