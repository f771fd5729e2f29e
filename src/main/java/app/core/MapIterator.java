/*
 * Iterates a HashMapBuilder in one of three modes chosen by kind. 0 returns MapEntryRef entries, 1
 * returns keys, and any other value returns values. Every next call checks for concurrent
 * modification against the modCount taken at construction. It then takes the slot at index,
 * records it as lastIndex, and calls initNext to position index for the following call.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

public final class MapIterator extends BaseMapIterator implements Iterator {
    public final int kind;

    public MapIterator(HashMapBuilder map, int kind) {
        super(0);
        this.kind = kind;
        Intrinsics.checkNotNullParameter(map, "map");
        this.map = map;
        // -1 means nothing has been returned yet.
        this.lastIndex = -1;
        this.expectedModCount = map.modCount;
        // Positions index on the first slot before any next call.
        initNext();
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0: {
                checkForComodification();
                int index = this.index;
                HashMapBuilder map = (HashMapBuilder) this.map;
                // Once index reaches map.length the walk is over, and next throws
                // NoSuchElementException instead of reading further.
                if (index >= map.length) {
                    throw new NoSuchElementException();
                }
                this.index = index + 1;
                this.lastIndex = index;
                // The entry is built from the map and the slot index.
                MapEntryRef entry = new MapEntryRef(map, index);
                initNext();
                return entry;
            }
            case 1: {
                checkForComodification();
                int index = this.index;
                HashMapBuilder map = (HashMapBuilder) this.map;
                if (index >= map.length) {
                    throw new NoSuchElementException();
                }
                this.index = index + 1;
                this.lastIndex = index;
                Object key = map.keysArray[index];
                initNext();
                return key;
            }
            default: {
                checkForComodification();
                int index = this.index;
                HashMapBuilder map = (HashMapBuilder) this.map;
                if (index >= map.length) {
                    throw new NoSuchElementException();
                }
                this.index = index + 1;
                this.lastIndex = index;
                Object[] values = map.valuesArray;
                Intrinsics.checkNotNull(values);
                // The value is read through lastIndex, which at this point equals the index just
                // taken.
                Object value = values[this.lastIndex];
                initNext();
                return value;
            }
        }
    }
}
