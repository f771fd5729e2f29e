/*
 * A small map over two parallel arrays, where index i of keys pairs with index i of values for
 * every i below size. Lookups scan with Objects.equals, so null keys work. put overwrites or
 * appends, and remove fills the gap with the last entry, so entry order isn't stable.
 */
package app.core;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Stands in for Guava's CompactHashMap (and androidx SimpleArrayMap): keys and values in parallel
 * arrays, found by a linear scan; it never switches to a delegate map.
 */
public final class CompactMap {
    public static final Object NOT_FOUND = new Object();

    private Object[] keys = new Object[4];
    private Object[] values = new Object[4];
    private int size;

    public Object[] keyArray() {
        return keys;
    }

    public Object[] valueArray() {
        return values;
    }

    public Map delegate() {
        return null;
    }

    public int size() {
        return size;
    }

    public int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null both for a missing key and for a key mapped to null; indexOf tells the two
     * apart.
     */
    public Object get(Object key) {
        int index = indexOf(key);
        return index == -1 ? null : values[index];
    }

    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index != -1) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        // Both arrays double together, so they always have the same length: 4, then 8, then 16.
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size] = value;
        size++;
        return null;
    }

    public Object remove(Object key) {
        int index = indexOf(key);
        if (index == -1) {
            return null;
        }
        Object old = values[index];
        // Example: removing a from keys a, b, c leaves c, b, and the freed last slots are nulled.
        size--;
        keys[index] = keys[size];
        values[index] = values[size];
        keys[size] = null;
        values[size] = null;
        return old;
    }
}
