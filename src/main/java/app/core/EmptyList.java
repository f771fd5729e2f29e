/*
 * Exposes the Kotlin standard empty list as a raw List constant; the private constructor prevents
 * instances.
 */
package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Stands in for kotlin.collections' shared EmptyList.
 */
public final class EmptyList {
    public static final List INSTANCE = CollectionsKt.emptyList();

    private EmptyList() {
    }
}
