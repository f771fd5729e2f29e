/*
 * Entry view of one map slot. Reads and writes go straight to the map's arrays, so changes show in
 * the map and in every other ref to that slot.
 */
package app.core;

import java.util.Map;

/**
 * Stands in for kotlin.collections.builders.MapBuilder.EntryRef: an entry reading and writing one
 * slot of a HashMapBuilder.
 */
public final class MapEntryRef implements Map.Entry {
    public final HashMapBuilder map;
    public final int index;

    public MapEntryRef(HashMapBuilder map, int index) {
        this.map = map;
        this.index = index;
    }

    @Override
    public Object getKey() {
        return map.keysArray[index];
    }

    @Override
    public Object getValue() {
        // A map that has never stored a value has no values array, and every value reads as null.
        return map.valuesArray == null ? null : map.valuesArray[index];
    }

    @Override
    public Object setValue(Object value) {
        if (map.valuesArray == null) {
            // The array is sized to the keys' length so every slot index fits. The old value
            // returned is null on the first write.
            map.valuesArray = new Object[map.keysArray.length];
        }
        Object old = map.valuesArray[index];
        map.valuesArray[index] = value;
        return old;
    }
}
