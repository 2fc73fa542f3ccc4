/*
 * No-op zero-argument callback, the default request lambda for toggleLike.
 */
package app.subscription.ui

internal object EmptyCompletion : () -> Unit {
    override fun invoke() = Unit
}
