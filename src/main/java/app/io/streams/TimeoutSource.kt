/*
 * Wraps a Source so that each read and the close run inside their own AsyncTimeout window. A read
 * whose timer fires ends with the timeout exception instead of returning its count.
 */
package app.io.streams

import okio.Buffer
import okio.Source
import java.io.IOException

class TimeoutSource(
    val timeout: AsyncTimeout,
    val source: Source
) : Source {
    override fun close() {
        timeout.enter()
        try {
            source.close()
            timeout.throwIfTimedOut(true)
        } catch (e: IOException) {
            throw timeout.exitWithTimeout(e)
        } finally {
            timeout.throwIfTimedOut(false)
        }
    }

    override fun timeout() = timeout

    override fun toString(): String {
        return "AsyncTimeout.source($source)"
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        timeout.enter()
        try {
            val result = source.read(sink, byteCount)
            // The byte count, or -1 at the end of the stream, is returned only if the timer did
            // not fire during the read.
            timeout.throwIfTimedOut(true)
            return result
        } catch (e: IOException) {
            throw timeout.exitWithTimeout(e)
        } finally {
            // Closes the window on any exit path; it never throws, because throwOnTimeout is
            // false.
            timeout.throwIfTimedOut(false)
        }
    }
}
