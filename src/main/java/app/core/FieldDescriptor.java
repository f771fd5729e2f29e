/*
 * Holds a name and the properties map it is given, keeping the reference rather than copying it;
 * Descriptors.toProperties builds a read-only copy for callers that need one.
 */
package app.core;

import java.util.Map;

/**
 * Stands in for Firebase encoders' FieldDescriptor as ML Kit's shaded copy builds it: a field name
 * and its properties keyed by annotation type.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
}
