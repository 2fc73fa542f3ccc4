/*
 * Implements nextInt by delegating to a Random that subclasses supply.
 */
package random

import java.util.Random

abstract class RandomBase : RandomGenerator() {
    override fun nextInt() = random.nextInt()

    abstract val random: Random
}
