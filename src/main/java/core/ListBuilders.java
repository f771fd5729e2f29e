package core;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's list builders (listOf). */
public final class ListBuilders {
    public static List singleton(Object item) {
        return CollectionsKt.listOf(item);
    }
}
