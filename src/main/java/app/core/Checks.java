package app.core;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's lateinit check (kotlin.jvm.internal.Intrinsics). */
public final class Checks {
    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
