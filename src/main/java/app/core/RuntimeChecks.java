package app.core;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's lateinit check and null-safe equality (kotlin.jvm.internal.Intrinsics). */
public final class RuntimeChecks {
    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
