package app.core;

import java.util.Set;

import kotlin.collections.CollectionsKt;

/** Kotlin's toSet (kotlin.collections). */
public final class SetExt {
    public static Set toSet(Iterable items) {
        return CollectionsKt.toSet(items);
    }
}
