/*
 * Holds a fixed-size array of nullable slots with a position starting at zero.
 */
package app.heap

import kotlin.coroutines.CoroutineContext

class ChunkBuffer(val source: CoroutineContext, size: Int) {
    var data: Array<Any?>
    var position: Int = 0

    init {
        data = arrayOfNulls<Any>(size)
    }
}
