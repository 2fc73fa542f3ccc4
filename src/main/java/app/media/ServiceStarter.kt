/*
 * Runnable that calls initPlayer on the given audio player service.
 */
package app.media

import com.rallabex.android.scenes.common.player.AudioPlayerService

class ServiceStarter(private val service: AudioPlayerService, delay : Long) : Runnable {
    override fun run() {
        service.initPlayer()
    }
}
