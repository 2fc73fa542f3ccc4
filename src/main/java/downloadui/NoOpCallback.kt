/*
 * Shared no-argument callback whose invocation has no effect.
 */
package downloadui

object NoOpCallback : () -> Unit {
    override fun invoke() { }
}
