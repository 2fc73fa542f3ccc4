/*
 * A single shared action whose invoke does nothing, for use wherever a () -> Unit is required.
 */
package app.actions

object NoOpAction : () -> Unit{
    override fun invoke() {}
}
