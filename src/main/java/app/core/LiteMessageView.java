package app.core;

/**
 * Stands in for protobuf-lite's MessageLiteOrBuilder.
 */
public interface LiteMessageView {
}
