/*
 * Wraps a Sink so that each chunk written, each flush and the close run inside their own
 * AsyncTimeout window. If the watchdog fires during a call, the call ends with the timeout
 * exception, and any IOException it raised is kept as the cause.
 */
package app.io.streams

import app.utils.ListUtils
import okio.Buffer
import okio.Sink
import okio.Timeout
import java.io.IOException

class TimeoutSink(
    val timeout: AsyncTimeout,
    val sink: Sink
) : Sink {
    @Throws(IOException::class)
    override fun write(source: Buffer, byteCount: Long) {
        ListUtils.checkOffsetAndCount(source.size(), 0, byteCount)

        var remaining = byteCount
        // Each chunk gets its own window of at most 65536 bytes; for example, 150,000 bytes take
        // three windows of 65536, 65536 and 18928.
        while (remaining > 0L) {
            // Write at most 64 KiB at a time. okio keeps its segments private, so a chunk may end
            // inside a segment.
            val toWrite = minOf(remaining, 65536L)

            // Emit one write. Only this section is subject to the timeout.
            timeout.enter()
            try {
                sink.write(source, toWrite)
                remaining -= toWrite
                // Throws if the timer fired, even though the write itself returned normally.
                timeout.throwIfTimedOut(true)
            } catch (e: IOException) {
                // An IOException is wrapped as a timeout only when the timer had fired; otherwise
                // it is rethrown as it was.
                throw timeout.exitWithTimeout(e)
            } finally {
                // Guarantees exit() on every path, including exceptions that are not IOExceptions;
                // after an earlier exit() this is a no-op and never throws.
                timeout.throwIfTimedOut(false)
            }
        }
    }

    @Throws(IOException::class)
    override fun flush() {
        timeout.enter()
        try {
            sink.flush()
            timeout.throwIfTimedOut(true)
        } catch (e: IOException) {
            throw timeout.exitWithTimeout(e)
        } finally {
            timeout.throwIfTimedOut(false)
        }
    }

    @Throws(IOException::class)
    override fun close() {
        timeout.enter()
        try {
            sink.close()
            timeout.throwIfTimedOut(true)
        } catch (e: IOException) {
            throw timeout.exitWithTimeout(e)
        } finally {
            timeout.throwIfTimedOut(false)
        }
    }

    /**
     * Returns the same AsyncTimeout instance, so any timeout set through this sink applies to its
     * writes.
     */
    override fun timeout(): Timeout {
        return timeout
    }

    override fun toString(): String {
        return "AsyncTimeout.sink(${sink})"
    }
}
