/*
 * Comparator for map entries whose values are lists of sessions.
 */
package core;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.core.AlertRecord;

/**
 * Orders store groups (kind 3) by the store name of their first session, ignoring case.
 */
public final class EntryOrder implements Comparator<Object> {
    public final int kind;

    public EntryOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        // Case is ignored: "eastwood" sorts before "Northgate", and equal names give 0.
        return storeName(first).compareToIgnoreCase(storeName(second));
    }

    private static String storeName(Object entry) {
        // An entry with an empty list throws IndexOutOfBoundsException here.
        return ((AlertRecord) ((List) ((Map.Entry) entry).getValue()).get(0)).storeName;
    }
}
