/*
 * Presents a Java Class as a Kotlin declaration container for builds without full Kotlin
 * reflection. Two references are equal when they wrap the same Class. Asking for members throws
 * KotlinReflectionNotSupportedError.
 */
package app.kotlin.support

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KCallable

private class ClassReference(override val jClass: Class<*>, moduleName: String) : ClassBasedDeclarationContainer {
    override val members: Collection<KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    override fun equals(other: Any?): Boolean {
        return other is ClassReference && jClass == other.jClass
    }

    override fun hashCode(): Int {
        return jClass.hashCode()
    }

    override fun toString(): String {
        return "$jClass (Kotlin reflection is not available)"
    }
}
