/*
 * Multimap from each key to an ArrayList of its values. The size field counts stored values across
 * all keys, not keys. put creates a key's list on its first value and keeps duplicates. clear
 * empties each list, then drops the map and resets the count to zero, so size and map contents
 * stay in step.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public final class KeyedValueLists extends MapBackedMultimap implements Serializable {
    /**
     * Both fields are transient, so default serialization writes neither the count nor the map.
     */
    public transient int size;
    public final transient BackingMap map;

    public KeyedValueLists() {
        super(0);
        BackingMap map = new BackingMap();
        // A new map is empty, so this check passes; a non-empty starting map would leave size out
        // of step and is rejected.
        if (map.isEmpty()) {
            this.map = map;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public final void clear() {
        BackingMap map = this.map;
        for (Collection clear : (Collection<Collection>) map.values()) {
            clear.clear();
        }
        map.clear();
        this.size = 0;
    }

    public final boolean put(Object obj, Object obj2) {
        BackingMap map = this.map;
        Collection collection = (Collection) map.get(obj);
        if (collection == null) {
            // each key starts with a small list of its values
            collection = new ArrayList(3);
            if (collection.add(obj2)) {
                // Size is raised only once the add succeeds, so the first value of a new key
                // counts 1.
                this.size++;
                map.put(obj, collection);
                return true;
            }
            throw new AssertionError("New Collection violated the Collection spec");
        } else if (!collection.add(obj2)) {
            // A rejected add leaves size unchanged.
            return false;
        } else {
            this.size++;
            return true;
        }
    }
}
