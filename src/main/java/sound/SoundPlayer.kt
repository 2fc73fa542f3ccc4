package sound

import android.media.SoundPool

/** The in-app sound effects, loaded by the application: index 0 of [soundIds] is the like sound, 1 the share sound. */
object SoundPlayer {
    @JvmField var soundPool: SoundPool? = null
    @JvmField var soundIds: List<Int>? = null
}
