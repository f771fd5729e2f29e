/*
 * Looks up a LogSource in a two-entry LRU cache keyed by name and the fixed value 1, creating the
 * cache on first use, and returns whatever the cache holds for that key. A null name throws
 * IllegalStateException.
 */
package app.core;

import android.util.LruCache;

public abstract class LogSourceFactory {
    public static LruCache cache = null;

    public static synchronized LogSource getInstance(String str) {
        // b2 always ends up as 3, so only a null str reaches the throw, and its message then lists
        // only libraryName.
        byte b = (byte) (0 | 1);
        byte b2 = (byte) (b | 2);
        if (b2 == 3 && str != null) {
            LogSourceKey logSourceKey = new LogSourceKey(str, 1);
            LogSource logSource;
            synchronized (LogSourceFactory.class) {
                if (cache == null) {
                    cache = new LruCache(2);
                }
                logSource = (LogSource) cache.get(logSourceKey);
            }
            return logSource;
        }
        StringBuilder sb = new StringBuilder();
        if (str == null) {
            sb.append(" libraryName");
        }
        if ((b2 & 1) == 0) {
            sb.append(" enableFirelog");
        }
        if ((b2 & 2) == 0) {
            sb.append(" firelogEventType");
        }
        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
    }
}
