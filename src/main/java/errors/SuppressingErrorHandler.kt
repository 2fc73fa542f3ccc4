/*
 * Records each suppressed throwable on the primary exception through Throwable.addSuppressed.
 */
package errors

import compat.ErrorHandler

open class SuppressingErrorHandler : ErrorHandler() {
    override fun suppress(exception: Throwable, suppressed: Throwable) {
        exception.addSuppressed(suppressed)
    }
}
