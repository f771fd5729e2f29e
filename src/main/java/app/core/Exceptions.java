/*
 * Static string builders and hash steps that concatenate or multiply directly; in the
 * concatenating methods, a null String argument appears as the text null.
 */
package app.core;

/**
 * Text and hash helpers the app's string templates and data classes are built with.
 */
public final class Exceptions {
    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** The number goes between prefix and suffix: ("Box #", "?", 7) gives "Box #7?". */
    public static String concat(String prefix, String suffix, int number) {
        return prefix + number + suffix;
    }

    /**
     * Same argument order as the three-argument concat: ("Count: ", " boxes", 3) gives "Count: 3
     * boxes".
     */
    public static String withCount(String prefix, String suffix, int count) {
        return prefix + count + suffix;
    }

    public static String formatCount(String prefix, String suffix, int count) {
        return prefix + count + suffix;
    }

    /**
     * The arguments are reversed relative to the output: prefixed(5, "#") gives "#5".
     */
    public static String prefixed(int number, String prefix) {
        return prefix + number;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the given builder, and so changes it, before returning its whole text, including
     * anything it already held.
     */
    public static String joinParts(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }

    public static String appendAndToString(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }

    /**
     * Int arithmetic wraps on overflow: hashInt(1, 0, 31) gives 31, then hashInt(2, 31, 31) gives
     * 1023.
     */
    public static int hashInt(int value, int accumulated, int multiplier) {
        return (accumulated + value) * multiplier;
    }

    public static int hashString(String value, int accumulated, int multiplier) {
        // Throws NullPointerException for a null value.
        return (accumulated + value.hashCode()) * multiplier;
    }
}
