/*
 * Base class for function objects that record their arity and print themselves through Kotlin's
 * lambda renderer.
 */
package app.kotlin.support

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class Lambda<out R>(override val arity: Int) : FunctionBase<R>, Serializable {
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
