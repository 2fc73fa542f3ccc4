package com.rallabex.android.scenes.common.player

object StopPlaybackAction : () -> Unit? {
    /**
     * Returns null when no service exists; the player must already be initialized.
     */
    override fun invoke(): Unit? {
        return AudioPlayerService.instance?.let {
            it.player.setPlayWhenReady(false)
        }
    }
}
