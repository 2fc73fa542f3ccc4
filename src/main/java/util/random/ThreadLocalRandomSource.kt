package util.random

import random.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Random source backed by the current thread's [ThreadLocalRandom].
 */
class ThreadLocalRandomSource : RandomBase() {

    /**
     * Returns the calling thread's instance on each call. A cached result belongs to the thread
     * that fetched it.
     */
    override val random: Random
        get() = ThreadLocalRandom.current()

}
