package app.media

import android.content.Context
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class CompactNotificationManager(
    context: Context,
    channelId: String,
    notificationId: Int,
    mediaDescriptionAdapter: PlayerNotificationManager.MediaDescriptionAdapter,
    customActionReceiver: PlayerNotificationManager.NotificationListener
) : PlayerNotificationManager(
    context,
    channelId,
    notificationId,
    mediaDescriptionAdapter,
    customActionReceiver
) {
    /**
     * Shared by every instance, so changing it affects all notification managers at once.
     */
    companion object {
        //when true, the default compact actions are used instead of the custom selection below
        var useDefaultCompactActions: Boolean = true
    }

    override fun getActionIndicesForCompactView(
        actionNames: List<String>,
        player: Player
    ): IntArray {
        if (useDefaultCompactActions) {
            return super.getActionIndicesForCompactView(actionNames, player)
        }

        try {
            val indexOfPause: Int = actionNames.indexOf(PlayerNotificationManager.ACTION_PAUSE)
            val indexOfPlay: Int = actionNames.indexOf(PlayerNotificationManager.ACTION_PLAY)
            val indexOfFastForward: Int = actionNames.indexOf(PlayerNotificationManager.ACTION_FAST_FORWARD)
            val indexOfRewind: Int = actionNames.indexOf(PlayerNotificationManager.ACTION_REWIND)
            // Order is rewind, then play or pause, then fast forward, so at most three indices,
            // each present in actionNames.
            val indicesList: ArrayList<Int> = arrayListOf()
            if (indexOfRewind != -1) {
                indicesList.add(indexOfRewind)
            }
            // Pause shows only when the playback state is neither STATE_ENDED nor STATE_IDLE and
            // playWhenReady holds; otherwise play shows.
            val shouldShowPauseButton: Boolean =
                player.playbackState != Player.STATE_ENDED
                        && player.playbackState != Player.STATE_IDLE
                        && player.playWhenReady
            // Exactly one of pause or play is added, and only if its action exists.
            if (indexOfPause != -1 && shouldShowPauseButton) {
                indicesList.add(indexOfPause)
            } else if (indexOfPlay != -1 && !shouldShowPauseButton) {
                indicesList.add(indexOfPlay)
            }
            if (indexOfFastForward != -1) {
                indicesList.add(indexOfFastForward)
            }
            return indicesList.toIntArray()
        } catch (e: Throwable) {
            e.toString()
            // Any failure falls back to the default compact selection.
            return super.getActionIndicesForCompactView(actionNames, player)
        }
    }
}
