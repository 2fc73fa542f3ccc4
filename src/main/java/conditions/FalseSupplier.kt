package conditions

/**
 * Always returns `false`.
 */
object FalseSupplier : () -> Boolean {

    /**
     * Stateless, so the single shared instance can be passed anywhere.
     */
    override fun invoke(): Boolean {
        return false
    }
}
