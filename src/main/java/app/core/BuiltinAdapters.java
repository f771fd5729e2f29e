/*
 * Two encoders that add a String or a Boolean to the encoding context as is. BOOLEAN unboxes
 * first, so a null Boolean throws NullPointerException.
 */
package app.core;

import com.google.firebase.encoders.ValueEncoder;

/**
 * Stands in for JsonDataEncoderBuilder's built-in String and Boolean value encoders.
 */
public final class BuiltinAdapters {
    public static final ValueEncoder<String> STRING = (value, context) -> context.add(value);
    public static final ValueEncoder<Boolean> BOOLEAN = (value, context) -> context.add(value.booleanValue());

    private BuiltinAdapters() {
    }
}
