package core;

import kotlin.collections.MapsKt;

/** Kotlin's initial hash map capacity for an expected size (MapsKt.mapCapacity). */
public final class MapCapacity {
    public static int forSize(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
