package app.core;

/**
 * Stands in for protobuf-lite's MessageLiteOrBuilder in ML Kit's shaded copy.
 */
public interface GeneratedMessageInterface {
}
