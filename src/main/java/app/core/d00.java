package app.core;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null and initialization checks (kotlin.jvm.internal.Intrinsics), as the compiled app code calls them. */
public final class d00 {
    public static void j(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void e(String parameterName, Object value) {
        Intrinsics.checkNotNullParameter(value, parameterName);
    }

    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
