/*
 * Declares a function object that does nothing, for use wherever a no-argument callback is
 * required.
 */
package app.listen.episode

object UnitActionNoOpA : () -> Unit {
    override fun invoke() { }
}
