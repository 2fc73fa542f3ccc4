/*
 * Supplies the media notification's title, text, subtext, tap intent and artwork from the
 * navigator's current episode. Each text first tries currentEpisodeOrNull. It then tries
 * currentEpisode() inside runCatchingOrNull, so a throwing lookup yields null. Artwork is loaded
 * in the background while the last cached bitmap is returned at once. When loading finishes, the
 * bitmap is stored and passed to the callback so the notification can refresh.
 */
package app.media

import android.graphics.Bitmap
import android.app.PendingIntent
import android.support.v4.media.session.MediaControllerCompat
import app.feed.BitmapLoader
import app.feed.UiUtils.buildImageProxyUrl
import app.feed.UiUtils.runCatchingOrNull
import app.feed.UiUtils.runInBackground
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.rallabex.android.scenes.tabpages.MainActivity

class MediaDescriptionAdapter
    (private val mediaController: MediaControllerCompat) : PlayerNotificationManager.MediaDescriptionAdapter {
    companion object {
        /**
         * Shared by all adapters and written only by the load callback. It is null until the first
         * load completes, so the first notification has no large icon.
         */
        var lastArtwork: Bitmap? = null
            private set
    }

    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        // Tapping the notification opens the session's activity, if the session has one.
        return mediaController.sessionActivity
    }

    override fun getCurrentContentTitle(player: Player): CharSequence {

        // The title must be non-null, so it falls back to an empty string when no episode name is
        // found.
        return MainActivity.navigator.currentEpisodeOrNull()?.name
            ?: runCatchingOrNull { MainActivity.navigator.currentEpisode().name } ?: ""
    }

    override fun getCurrentContentText(player: Player): CharSequence? {
        return MainActivity.navigator.currentEpisodeOrNull()?.podcast?.name
            ?: runCatchingOrNull { MainActivity.navigator.currentEpisode().podcast?.name }
    }

    override fun getCurrentLargeIcon(
        player: Player,
        callback: PlayerNotificationManager.BitmapCallback
    ): Bitmap? {
        buildImageProxyUrl(
            MainActivity.navigator.currentEpisodeOrNull()?.email
                ?: runCatchingOrNull { MainActivity.navigator.currentEpisode().email } ?: ""
        ).apply {
            //Custom loader; the last loaded artwork is returned right away
            runInBackground(
                BitmapLoader(this, { bitmap: Bitmap ->
                    lastArtwork = bitmap
                    callback.onBitmap(bitmap)
                })
            )

            return lastArtwork
        }
    }

    // Returns the same podcast name as the content text.
    override fun getCurrentSubText(player: Player): CharSequence? {
        return MainActivity.navigator.currentEpisodeOrNull()?.podcast?.name
            ?: runCatchingOrNull { MainActivity.navigator.currentEpisode().podcast?.name }
    }
}
