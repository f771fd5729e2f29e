package app.core;

import java.util.ConcurrentModificationException;

/**
 * Stands in for kotlin.collections.builders.MapBuilder.Itr: walks the used slots of a
 * HashMapBuilder and fails on concurrent modification.
 */
public abstract class BaseMapIterator {
    public Object map;
    public int index;
    public int lastIndex;
    public int expectedModCount;

    public BaseMapIterator(int index) {
        this.index = index;
    }

    /** Moves index to the next used slot. */
    public final void initNext() {
        HashMapBuilder builder = (HashMapBuilder) map;
        while (index < builder.length && builder.presenceArray[index] < 0) {
            index++;
        }
    }

    public final boolean hasNext() {
        return index < ((HashMapBuilder) map).length;
    }

    public final void checkForComodification() {
        if (((HashMapBuilder) map).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }
}
