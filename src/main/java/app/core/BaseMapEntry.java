package app.core;

import java.util.Map;
import java.util.Objects;

/**
 * Stands in for Guava's AbstractMapEntry: equals, hashCode and toString from key and value.
 */
public abstract class BaseMapEntry implements Map.Entry {
    public BaseMapEntry(int unused) {
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) obj;
        return Objects.equals(getKey(), other.getKey()) && Objects.equals(getValue(), other.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
