package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for protobuf-lite's GeneratedMessageLite (h registers the default instance, m is
 * dynamicMethod).
 */
public abstract class GeneratedMessage {
    public static final Map<Class<?>, GeneratedMessage> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public static void h(Class<?> type, GeneratedMessage defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    public abstract Object m(int method, GeneratedMessage argument);
}
