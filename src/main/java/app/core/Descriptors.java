/*
 * Static helpers that build and collect field descriptor data: single-entry property maps,
 * read-only copied property maps, tag-to-property pairs, and a process-wide list that every
 * registered descriptor is appended to.
 */
package app.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the FieldDescriptor builder helpers of ML Kit's shaded Firebase encoders: property
 * maps keyed by annotation type, field numbers, and the registered descriptors.
 */
public final class Descriptors {
    /**
     * Single adds are synchronized, but iterating the list needs a lock on the list itself;
     * duplicate descriptors are kept.
     */
    public static final List<Object> REGISTERED = Collections.synchronizedList(new ArrayList<>());

    private Descriptors() {
    }

    /** A property map holding one annotation property. */
    public static Map<Class<?>, Object> annotationMap(Class<?> annotationType, Object property) {
        return Collections.singletonMap(annotationType, property);
    }

    /** A read-only copy of a property map, as a FieldDescriptor keeps it. */
    public static Map<Class<?>, Object> toProperties(Map<Class<?>, Object> properties) {
        // The map is copied first, so later changes to the given map don't reach the result, and
        // the result rejects writes.
        return Collections.unmodifiableMap(new HashMap<>(properties));
    }

    /** Pairs a property with a field number. */
    public static Object withTag(Object property, int tag) {
        // The tag is the entry key: withTag(p, 3) gives the entry 3=p.
        return new AbstractMap.SimpleImmutableEntry<>(tag, property);
    }

    public static Object build(Object descriptor) {
        return descriptor;
    }

    public static void register(Object descriptor) {
        REGISTERED.add(descriptor);
    }
}
