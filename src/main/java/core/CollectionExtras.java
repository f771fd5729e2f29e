package core;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's collection helpers (kotlin.collections), under the names the screens call. */
public final class CollectionExtras {
    public static List toList(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static List plus(Collection first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }

    public static Object first(List items) {
        return CollectionsKt.first(items);
    }
}
