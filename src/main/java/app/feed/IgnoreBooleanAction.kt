/*
 * A single shared callback that accepts a Boolean and ignores it.
 */
package app.feed

object IgnoreBooleanAction : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
