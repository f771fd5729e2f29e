/*
 * Abstract base for reading and writing primitive values at an offset within a target object, with
 * the access itself left to subclasses. Getters take the offset first, while putters take the
 * target first.
 */
package app.core;

import java.util.LinkedHashMap;

import sun.misc.Unsafe;

public abstract class MemoryAccessor {
    /**
     * Holds the Unsafe passed in, or a new empty LinkedHashMap from the no-argument constructor.
     */
    public final Object store;

    public MemoryAccessor(Unsafe unsafe) {
        this.store = unsafe;
    }

    public MemoryAccessor() {
        this.store = new LinkedHashMap();
    }

    public abstract double getDouble(long offset, Object target);

    public abstract float getFloat(long offset, Object target);

    public abstract void putBoolean(Object target, long offset, boolean value);

    public abstract void putByte(Object target, long offset, byte value);

    public abstract void putDouble(Object target, long offset, double value);

    public abstract void putFloat(Object target, long offset, float value);

    public abstract boolean getBoolean(long offset, Object target);
}
