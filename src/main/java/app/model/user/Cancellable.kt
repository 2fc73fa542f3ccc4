package app.model.user

/**
 * Cancel hook.
 */
interface Cancellable {
    /**
     * Implementations decide what is undone.
     */
    fun onCancel()
}
