package core;

import kotlin.text.StringsKt;

/** Kotlin's string helpers (kotlin.text), under the names the screens call. */
public final class StringExtras {
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean contains(CharSequence text, CharSequence part) {
        return StringsKt.contains(text, part, false);
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }
}
