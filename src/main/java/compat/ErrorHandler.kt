package compat

/**
 * Platform hook: suppress records a secondary failure on the primary one.
 */
abstract class ErrorHandler {
    abstract fun suppress(exception: Throwable, suppressed: Throwable)
}
