/*
 * Walks the backing map's entries and yields their keys. remove deletes the current entry and
 * subtracts its value count from the multimap's total, keeping that total in step.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands in for the iterator of Guava's AbstractMapBasedMultimap.KeySet: yields keys, and remove
 * drops the key's values and lowers the multimap size.
 */
public final class KeySetIterator implements Iterator {
    public final MapKeySetView view;
    public final Iterator entries;
    private Map.Entry current;

    public KeySetIterator(MapKeySetView view, Iterator entries) {
        this.view = view;
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        // The entry is remembered so that remove can reach the key's values.
        current = (Map.Entry) entries.next();
        return current.getKey();
    }

    @Override
    public void remove() {
        // remove needs a preceding next. current is cleared after each remove, so two removes in a
        // row throw.
        if (current == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        Collection values = (Collection) current.getValue();
        entries.remove();
        // The count is taken before the collection is cleared. For example, a key with 3 values
        // lowers size by 3.
        view.multimap.size -= values.size();
        // Clearing empties the collection for any other view still holding it.
        values.clear();
        current = null;
    }
}
