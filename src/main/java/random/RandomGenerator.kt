/*
 * Defines an int source with a serializable default that forwards calls to one shared generator,
 * and on serialization writes a holder placeholder instead.
 */
package random

import util.random.ThreadLocalRandomSource
import java.io.Serializable

abstract class RandomGenerator {
    abstract fun nextInt(): Int

    class DefaultRandom : RandomGenerator(), Serializable {
        class DefaultRandomHolder : Serializable {
            /**
             * A deserialized holder is replaced with serializedDefault, so reading yields the
             * existing default rather than a new copy.
             */
            private fun readResolve(): Any = serializedDefault

            companion object {
                val instance = DefaultRandomHolder()
            }
        }

        private fun writeReplace(): Any = DefaultRandomHolder.instance

        override fun nextInt() = defaultImpl.nextInt()
    }

    companion object {
        val serializedDefault = DefaultRandom()
        val defaultImpl: RandomGenerator = ThreadLocalRandomSource()
    }
}
