package core;

import java.util.Collection;

/** The size of an iterable when it is a collection, else the default of 10 (Kotlin's collectionSizeOrDefault). */
public final class ListSizes {
    public static int sizeOf(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
