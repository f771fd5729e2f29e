/*
 * A key-set view over a multimap's backing map from each key to its value collection. Reads such
 * as contains, size, equals and hashCode go straight to the map or its key set. Removals also
 * empty the removed collection and lower the multimap's shared size count, so the two stay
 * consistent.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapKeySetView extends KeySetBase {
    /**
     * Its size field is the total value count, which remove lowers.
     */
    public final ListMultimap multimap;
    public final Map map;

    public MapKeySetView(ListMultimap multimap, Map map) {
        super();
        this.multimap = multimap;
        this.map = map;
    }

    /**
     * Every key is removed through KeySetIterator, one next and remove pair at a time, so each
     * removal takes the iterator's own path.
     */
    @Override
    public final void clear() {
        Iterator iterator = iterator();
        while (true) {
            KeySetIterator keySetIterator = (KeySetIterator) iterator;
            if (!keySetIterator.hasNext()) {
                return;
            }
            keySetIterator.next();
            keySetIterator.remove();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.keySet().containsAll(collection);
    }

    /**
     * Equal to any object the map's key set equals, so set equality with plain sets holds.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return this.map.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.map.keySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        // Iterates map entries and wraps them, so removal through the iterator can reach the value
        // collection.
        Iterator it = this.map.entrySet().iterator();
        return new KeySetIterator(this, it);
    }

    /**
     * Example: a key mapped to [a, b, c] is removed, its collection is cleared, multimap.size
     * drops by 3, and the result is true. A key mapped to an empty collection is still removed but
     * returns false.
     */
    @Override
    public final boolean remove(Object obj) {
        Collection collection = (Collection) this.map.remove(obj);
        if (collection != null) {
            int size = collection.size();
            collection.clear();
            this.multimap.size -= size;
            if (size > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
