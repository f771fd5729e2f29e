package core;

import kotlin.ranges.RangesKt;

/** Kotlin's range helpers (kotlin.ranges). */
public final class IntRanges {
    public static int coerceAtMost(int value, int maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }
}
