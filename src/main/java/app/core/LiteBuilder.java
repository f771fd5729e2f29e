/*
 * Holds a kind tag and the default instance a builder starts from, both fixed at construction.
 */
package app.core;

/**
 * Stands in for protobuf-lite's GeneratedMessageLite.Builder (kind tags the merged builder class).
 */
public final class LiteBuilder {
    public final int kind;
    public final Object defaultInstance;

    public LiteBuilder(int kind, Object defaultInstance) {
        this.kind = kind;
        this.defaultInstance = defaultInstance;
    }
}
