package app.core;

import java.util.Arrays;

public final class CacheKey {

    public final KeyComponent key;

    public CacheKey(InsetsWrapper wrapper) {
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
        if (!EqualityUtil.equal(this.key, cacheKey.key) || !EqualityUtil.equal(null, null) || !EqualityUtil.equal(null, null) || !EqualityUtil.equal(null, null)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.key, null, null, null});
    }
}
