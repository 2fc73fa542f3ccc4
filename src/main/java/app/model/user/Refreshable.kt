package app.model.user

/**
 * Holder that can reload its content.
 */
interface Refreshable {
    /**
     * Implementations decide what reloading covers.
     */
    fun onRefresh()
}
