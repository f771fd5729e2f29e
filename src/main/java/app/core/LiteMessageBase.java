/*
 * Base message class with a shared registry of default instances keyed by class. Subclasses
 * implement dynamicMethod to answer numbered operations.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for protobuf-lite's GeneratedMessageLite: default instances by class and the
 * generated dynamicMethod dispatch.
 */
public abstract class LiteMessageBase {
    public static final Map<Class<?>, LiteMessageBase> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class<?> type, LiteMessageBase defaultInstance) {
        // A second registration for the same class replaces the first. The concurrent map allows
        // registration from any thread.
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    public abstract Object dynamicMethod(int method, LiteMessageBase argument);
}
