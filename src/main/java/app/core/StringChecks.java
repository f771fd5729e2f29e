package app.core;

/** Null-safe text comparisons (Kotlin's ==, startsWith). */
public final class StringChecks {
    public static boolean equalsText(String text, String other) {
        return text == null ? other == null : text.equals(other);
    }

    public static boolean startsWithText(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
