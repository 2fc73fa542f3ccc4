package app.kotlin.support;

import kotlin.jvm.internal.Intrinsics;

/**
 * The null checks that compiled Kotlin code calls, under the short name the Java listeners use:
 * e checks a parameter, d an expression's value, k reports a lateinit property read before it was set.
 */
public final class j_2 {
    private j_2() {
    }

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void k(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
