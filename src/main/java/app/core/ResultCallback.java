/*
 * Implementations cast the Object to the type their contract produces, as ScanEventCallback casts
 * to String.
 */
package app.core;

/**
 * Receives an activity result; its type follows the contract it was registered with.
 */
public interface ResultCallback {
    void handleResult(Object result);
}
