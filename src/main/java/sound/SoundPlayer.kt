package sound

import android.media.SoundPool

/**
 * The like and share sound effects, loaded by RallabexApplication: soundIds[0] is the like sound
 * and soundIds[1] the share sound. Both stay null until loaded and after release.
 */
object SoundPlayer {
    @JvmField
    var soundPool: SoundPool? = null

    @JvmField
    var soundIds: List<Int>? = null
}
