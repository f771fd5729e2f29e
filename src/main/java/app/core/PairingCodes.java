/*
 * Validates and finds ten-character pairing codes. Both methods trim the text and upper-case it
 * with Locale.ROOT before matching, so lower-case input is accepted and the result never depends
 * on the device locale.
 */
package app.core;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Store-device pairing codes: 10 letters or digits, compared in upper case.
 */
public final class PairingCodes {
    private static final Pattern CODE = Pattern.compile("[A-Z0-9]{10}");
    /**
     * The lookarounds reject longer runs: "ABCDEFGHIJK" yields no match, because every
     * ten-character window there touches another letter or digit.
     */
    private static final Pattern CODE_IN_TEXT = Pattern.compile("(?<![A-Z0-9])[A-Z0-9]{10}(?![A-Z0-9])");

    /** The code in upper case, or null when the text is not exactly one code. */
    public static String normalize(String text) {
        if (text == null) return null;
        String code = text.trim().toUpperCase(Locale.ROOT);
        return CODE.matcher(code).matches() ? code : null;
    }

    /** The last code standing on its own in a scanned text (a bare code or, e.g., a link ending in one), or null. */
    public static String extract(String text) {
        if (text == null) return null;
        Matcher matcher = CODE_IN_TEXT.matcher(text.trim().toUpperCase(Locale.ROOT));
        String code = null;
        while (matcher.find()) code = matcher.group();
        return code;
    }
}
