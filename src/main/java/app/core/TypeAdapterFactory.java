/*
 * Registers an ErrorHandler for a class and returns a factory, so registrations can be chained.
 */
package app.core;

/**
 * Stands in for Firebase encoders' EncoderConfig (registerEncoder) in the shaded JSON encoder builder.
 */
public interface TypeAdapterFactory {
    TypeAdapterFactory registerAdapter(Class clazz, ErrorHandler errorHandler);
}
