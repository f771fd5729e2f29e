/*
 * Wraps a default instance in a final field fixed at construction, and adds no other state or
 * behavior.
 */
package app.core;

/**
 * Stands in for protobuf-lite's GeneratedMessageLite.Builder.
 */
public final class MessageBuilder {
    public final Object defaultInstance;

    public MessageBuilder(Object defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
