package app.core;

import java.util.HashMap;

/**
 * Stands in for Guava's CompactHashMap as the key-to-values map of a multimap.
 */
public final class BackingMap extends HashMap {
}
