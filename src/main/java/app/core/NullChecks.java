package app.core;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null and lateinit checks (kotlin.jvm.internal.Intrinsics). */
public final class NullChecks {
    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void checkParameter(String parameterName, Object value) {
        Intrinsics.checkNotNullParameter(value, parameterName);
    }
}
