package core;

import java.util.List;

import kotlin.collections.ArraysKt;

/** Kotlin's array view (ArraysKt.asList). */
public final class ArrayCollections {
    public static List asList(Object[] items) {
        return ArraysKt.asList(items);
    }
}
