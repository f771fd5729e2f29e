/*
 * Wraps a KeyComponent as a value key whose equality and hash depend on that component alone,
 * because the other three compared and hashed slots are always null.
 */
package app.core;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class CacheKey {

    public final KeyComponent key;

    public CacheKey(OptionsHolder wrapper) {
        // Throws ClassCastException if the holder's value is not a KeyComponent.
        this.key = (KeyComponent) wrapper.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) obj;
        if (!Objects.equal(this.key, cacheKey.key) || !Objects.equal(null, null) || !Objects.equal(null, null) || !Objects.equal(null, null)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.key, null, null, null});
    }
}
