/*
 * A shared function object that does nothing when invoked.
 */
package downloadui

object NoOpAction : () -> Unit {
    override fun invoke() { }
}
