/*
 * A map entry over a CompactMap that remembers its key and a cached slot index. When the map has a
 * delegate map, reads and writes go straight to it. Otherwise refreshIndex re-finds the key's slot
 * before the value array is touched, since entries may have moved or been removed after this entry
 * was made.
 */
package app.core;

import java.util.Map;

public final class HashMapEntry extends BaseMapEntry {
    public final CompactMap map;
    public final Object key;
    public int index;

    public HashMapEntry(CompactMap map, int index) {
        super(0);
        this.map = map;
        Object k = CompactMap.NOT_FOUND;
        // The key is captured once from the given slot, so index must be valid at construction.
        this.key = map.keyArray()[index];
        this.index = index;
    }

    public final void refreshIndex() {
        int index = this.index;
        Object key = this.key;
        CompactMap map = this.map;
        // The cached index is kept only if it is in range and the key array still holds an equal
        // key there. Otherwise indexOf looks the key up again.
        if (index != -1 && index < map.size()) {
            int index1 = this.index;
            if (java.util.Objects.equals(key, map.keyArray()[index1])) {
                return;
            }
        }
        Object k = CompactMap.NOT_FOUND;
        this.index = map.indexOf(key);
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        CompactMap table = this.map;
        Map backing = table.delegate();
        if (backing != null) {
            return backing.get(this.key);
        }
        refreshIndex();
        int index = this.index;
        // An index of -1 means the key is no longer in the map, so the entry reads as null.
        if (index == -1) {
            return null;
        }
        return table.valueArray()[index];
    }

    @Override
    public final Object setValue(Object value) {
        CompactMap table = this.map;
        Map backing = table.delegate();
        Object key = this.key;
        if (backing != null) {
            return backing.put(key, value);
        }
        refreshIndex();
        int i = this.index;
        // If the key was removed, setting a value puts it back into the map and reports null as
        // the old value.
        if (i == -1) {
            table.put(key, value);
            return null;
        }
        Object old = table.valueArray()[i];
        int index = this.index;
        table.valueArray()[index] = value;
        return old;
    }
}
