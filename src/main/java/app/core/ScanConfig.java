/*
 * A Task whose execute has no side effects and always returns Boolean.TRUE.
 */
package app.core;

/** QrScanActivity's delivery gate for the camera controller: it always accepts. */
public final class ScanConfig implements Task {
    @Override
    public Object execute() {
        return Boolean.TRUE;
    }
}
