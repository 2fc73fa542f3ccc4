/*
 * Action that does nothing when invoked, usable wherever a no-argument callback is required.
 */
package app.clicks

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
