package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for protobuf-lite's GeneratedMessageLite in ML Kit's shaded copy (h registers the
 * default instance, m is dynamicMethod).
 */
public abstract class za1 {
    public static final Map<Class<?>, za1> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public static void h(Class<?> type, za1 defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    public abstract Object m(int method, za1 argument);
}
