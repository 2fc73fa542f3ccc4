package app.account.delete

// Completion callback that does nothing.
object DeleteCompletionNoop : () -> Unit {
    /**
     * Left empty so callers that must pass a completion callback can ignore completion.
     */
    override fun invoke() {}
}
