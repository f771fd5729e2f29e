/*
 * The shared INSTANCE checks a number against the closed range 0 to 4, so 4 passes while 5 and -1
 * fail.
 */
package app.core;

/**
 * Stands in for a generated protobuf-lite Internal.EnumVerifier: accepts status codes 0 to 4.
 */
public final class StatusCodeVerifier {
    public static final StatusCodeVerifier INSTANCE = new StatusCodeVerifier();

    public boolean isInRange(int number) {
        return number >= 0 && number <= 4;
    }
}
