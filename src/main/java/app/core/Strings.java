package app.core;

import kotlin.text.StringsKt;

/** Kotlin's blank check (kotlin.text). */
public final class Strings {
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
