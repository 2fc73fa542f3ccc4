package util.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Random source backed by the current thread's [ThreadLocalRandom].
 */
class ThreadLocalRandomSource : mg.a_2() {

    /**
     * Returns the calling thread's instance on each call. A cached result belongs to the thread
     * that fetched it.
     */
    override fun b(): Random = ThreadLocalRandom.current()

}
