/*
 * Each method builds a new LinkedHashSet, so the source's iteration order carries over and later
 * changes to the source don't reach the result.
 */
package app.core;

import kotlin.text.StringsKt;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Copies of id sets before they are stored. */
public final class CollectionUtil {
    /** A copy in iteration order. */
    public static Set toList(Set items) {
        return new LinkedHashSet(items);
    }

    /** Drops null and blank ids. */
    public static Set filtered(Set items) {
        LinkedHashSet kept = new LinkedHashSet();
        for (Object item : items) {
            // Stores item.toString(), so non-String items come out as strings. Whitespace-only ids
            // count as blank and are dropped.
            if (item != null && !StringsKt.isBlank(item.toString())) kept.add(item.toString());
        }
        return kept;
    }

    public static Set toSet(Set items) {
        // The result is read-only: add or remove throws UnsupportedOperationException.
        return Collections.unmodifiableSet(new LinkedHashSet(items));
    }
}
