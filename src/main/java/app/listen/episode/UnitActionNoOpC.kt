/*
 * Declares a third function object whose invoke does nothing, which serves as a placeholder
 * no-argument callback.
 */
package app.listen.episode

object UnitActionNoOpC : () -> Unit {
    override fun invoke() { }
}
