/*
 * Plain public arrays and counters that entry refs and iterators read and write directly by slot
 * index.
 */
package app.core;

/**
 * Stands in for the storage of kotlin.collections.builders.MapBuilder that its iterators read:
 * key and value slots, which slots are used (presence below 0 is a removed slot), the used
 * length and the modification count.
 */
public final class HashMapBuilder {
    public Object[] keysArray;
    public Object[] valuesArray;
    public int[] presenceArray;
    public int length;
    public int modCount;

    /**
     * The values array stays null here. MapEntryRef.setValue allocates it at the keys' capacity on
     * first write, and values read as null until then.
     */
    public HashMapBuilder(int capacity) {
        this.keysArray = new Object[capacity];
        this.presenceArray = new int[capacity];
    }
}
