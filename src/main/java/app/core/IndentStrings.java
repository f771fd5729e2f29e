package app.core;

import kotlin.text.StringsKt;

/** Kotlin's trimIndent (kotlin.text). */
public final class IndentStrings {
    public static String trimIndent(String text) {
        return StringsKt.trimIndent(text);
    }
}
