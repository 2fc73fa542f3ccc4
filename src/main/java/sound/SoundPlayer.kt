package sound

import android.media.SoundPool
import app.prefs.ListSorter

/**
 * The in-app sound effects loaded by RallabexApplication: index 0 is the like sound, index 1 the
 * share sound.
 */
object SoundPlayer {
    @JvmField var soundPool: SoundPool? = null
    @JvmField var soundIds: List<Int>? = null

    /** Plays effect 1 (like) or 2 (share) once, when in-app sounds are switched on. */
    @JvmStatic
    fun play(effect: Int) {
        val prefs = ListSorter.getInstance()
        if (!prefs.prefs.getBoolean(prefs.keyInAppSoundActivated, true)) return
        val soundId = soundIds?.getOrNull(effect - 1) ?: return
        soundPool?.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
    }
}
