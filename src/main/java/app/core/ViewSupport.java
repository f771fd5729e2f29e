/*
 * Holds a single map shared by all callers and keyed by views. Because it is a WeakHashMap, its
 * entries do not keep their key views alive.
 */
package app.core;

import java.util.WeakHashMap;

/**
 * Stands in for ViewCompat's static view property animator map, which R8 left read before
 * inlined ViewCompat calls.
 */
public final class ViewSupport {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewSupport() {
    }
}
