/*
 * Static bridge for Java callers to Kotlin's single-element listOf, which gives a read-only list.
 */
package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Stands in for kotlin.collections' listOf.
 */
public final class Lists {
    private Lists() {
    }

    public static List listOf(Object element) {
        return CollectionsKt.listOf(element);
    }
}
