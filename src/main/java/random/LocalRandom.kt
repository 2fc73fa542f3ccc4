/*
 * Gives each thread its own Random, created on that thread's first access.
 */
package random

import java.util.Random

class LocalRandom : RandomBase() {
    val storage = object : ThreadLocal<Random>() { override fun initialValue() = Random() }

    override val random: Random
        get() = storage.get() as Random
}
