/*
 * Schedules per-call timeouts on one shared watchdog thread. enter() puts the node into a static
 * linked list sorted by firing time, and exit() takes it out again, reporting whether the watchdog
 * got there first. The watchdog removes each expired node while holding the class monitor and runs
 * its timedOut() hook after releasing it. Calls on one instance must alternate enter then exit.
 * The list's sentinel head and the thread are created on first use and discarded after 60 seconds
 * with nothing queued.
 */
package app.io.streams

import okio.Timeout
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

open class AsyncTimeout : Timeout() {
    /**
     * True between an enter() that queued this node and the matching exit(); exit() uses it to
     * tell whether there is anything to cancel.
     */
    private var inQueue = false
    /**
     * Link to the next node in the shared queue, read and written only under the class monitor.
     */
    private var next: AsyncTimeout? = null

    /**
     * Absolute System.nanoTime() value at which this node fires; it is only compared as a
     * difference from the current time.
     */
    private var timeoutAt = 0L

    fun enter() {
        // A second enter() before exit() throws IllegalStateException.
        check(!(inQueue)) { "Unbalanced enter/exit" }

        val timeoutNanos = timeoutNanos()
        val hasDeadline = hasDeadline()
        // With neither a timeout nor a deadline nothing is queued and inQueue stays false, so the
        // next exit() returns false.
        if (timeoutNanos == 0L && !hasDeadline) {
            return
        }
        inQueue = true
        scheduleTimeout(this, timeoutNanos, hasDeadline)
    }

    fun exit(): Boolean {
        if (!inQueue) return false
        inQueue = false
        return cancelScheduledTimeout(this)
    }

    /**
     * Hook the watchdog thread runs when this node expires; the base version does nothing.
     */
    open fun timedOut() {}

    fun exitWithTimeout(throwable: IOException): IOException {
        // The original exception is returned unchanged when the timer did not fire; otherwise a
        // timeout exception is returned with it as the cause.
        if (!exit()) {
            return throwable
        }

        return newTimeoutException(throwable)
    }

    @Throws(IOException::class)
    fun throwIfTimedOut(throwOnTimeout: Boolean) {
        // exit() runs whatever the flag is, so passing false just closes the timing window without
        // ever throwing.
        if (exit() && throwOnTimeout) throw newTimeoutException(null)
    }

    open fun newTimeoutException(throwable: IOException?): IOException {
        return InterruptedIOException("timeout").apply {
            if (throwable != null) initCause(throwable)
        }
    }

    companion object {
        private val IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60)
        private val IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS)

        /**
         * Sentinel node at the front of the queue, whose next is the earliest timeout; null means
         * no watchdog thread is running.
         */
        private var head: AsyncTimeout? = null

        private fun scheduleTimeout(node: AsyncTimeout, timeoutNanos: Long, hasDeadline: Boolean) {
            synchronized(AsyncTimeout::class.java) {
                // The first scheduling, or the first one after the watchdog has quit, creates a
                // fresh sentinel and starts a new watchdog.
                if (head == null) {
                    head = AsyncTimeout()
                    WatchdogThread().start()
                }

                val now = System.nanoTime()
                // Example: a 5 s timeout with a deadline 2 s away gives timeoutAt = now + 2 s.
                if (timeoutNanos != 0L && hasDeadline) {
                    // Compute the earliest event; either timeout or deadline. Because nanoTime can wrap around,
                    // minOf() is undefined for absolute values, but meaningful for relative ones.
                    node.timeoutAt = now + minOf(timeoutNanos, node.deadlineNanoTime() - now)
                } else if (timeoutNanos != 0L) {
                    node.timeoutAt = now + timeoutNanos
                } else if (hasDeadline) {
                    node.timeoutAt = node.deadlineNanoTime()
                } else {
                    // Cannot be reached, because enter() returns early when neither a timeout nor
                    // a deadline is set.
                    throw AssertionError()
                }

                // Insert the node in sorted order.
                val remainingNanos = node.timeoutAt - now
                var prev = head!!
                while (true) {
                    // Compares remaining times measured from now rather than raw timeoutAt values,
                    // so the order survives nanoTime wraparound; a node with an equal time goes
                    // after the existing ones.
                    if (prev.next == null || remainingNanos < prev.next!!.timeoutAt - now) {
                        node.next = prev.next
                        prev.next = node
                        // Only an insertion at the front changes how long the watchdog has to
                        // wait, so only then is it woken.
                        if (prev === head) {
                            // Wake up the watchdog when inserting at the front.
                            (AsyncTimeout::class.java as java.lang.Object).notify()
                        }
                        break
                    }
                    prev = prev.next!!
                }
            }
        }

        /**
         * Returns false if the node was still queued and is unlinked in time. Returns true if the
         * watchdog had already removed it, which means it timed out.
         */
        private fun cancelScheduledTimeout(node: AsyncTimeout): Boolean {
            synchronized(AsyncTimeout::class.java) {
                var prev = head
                while (prev != null) {
                    if (prev.next === node) {
                        prev.next = node.next
                        node.next = null
                        return false
                    }
                    prev = prev.next
                }
                return true
            }
        }

        private val queue = TimeoutQueue()

        class TimeoutQueue {
            // Must run while holding the AsyncTimeout class monitor, because it calls wait() on
            // it. Returns the expired node, or the sentinel to signal shutdown, or null when the
            // caller should look again.
            fun popNext(): AsyncTimeout? {
                if (head!!.next == null) {
                    val startNanos = System.nanoTime()
                    (AsyncTimeout::class.java as java.lang.Object).wait(IDLE_TIMEOUT_MILLIS)
                    // The sentinel is returned only if the queue stayed empty for the whole 60 s;
                    // a notify from a new insertion gives null instead.
                    return if (head!!.next == null && System.nanoTime() - startNanos >= IDLE_TIMEOUT_NANOS) {
                        head // The idle timeout elapsed.
                    } else {
                        null // The situation has changed.
                    }
                }

                val node = head!!.next!!
                val waitNanos = node.timeoutAt - System.nanoTime()

                // The head of the queue hasn't timed out yet. Await that.
                if (waitNanos > 0) {
                    // Waiting is made complicated by the fact that we work in nanoseconds,
                    // but the API wants (millis, nanos) in two arguments.
                    val waitMillis = waitNanos / 1000000L
                    // Example: 1,500,000 ns left gives wait(1, 500000).
                    val nanos = waitNanos - waitMillis * 1000000L
                    (AsyncTimeout::class.java as java.lang.Object).wait(waitMillis, nanos.toInt())
                    // Returns null after waking, since an insertion may have put an earlier node
                    // at the front.
                    return null
                }

                // The head of the queue has timed out. Remove it.
                head!!.next = node.next
                // The node is now out of the list, so its exit() will not find it and will report
                // a timeout.
                node.next = null
                return node
            }
        }

        internal class WatchdogThread() : Thread("Okio Watchdog") {

            init {
                // A daemon thread, so pending timeouts do not keep the JVM running.
                isDaemon = true
            }

            override fun run() {
                while (true) {
                    // An interrupt only restarts the loop; the thread keeps running.
                    try {
                        while (true) {
                            var timedOut: AsyncTimeout? = null
                            synchronized(AsyncTimeout::class.java) {
                                timedOut = queue.popNext()
                                // Getting the sentinel means the queue sat idle. Clearing head
                                // makes the next scheduleTimeout start a new thread, and the
                                // return ends this one.
                                if (timedOut == head) {
                                    head = null
                                    return
                                }
                            }

                            // Close the timed out node, if one was found.
                            timedOut?.timedOut()
                        }
                    } catch (ignored: InterruptedException) {
                    }
                }
            }
        }
    }
}
