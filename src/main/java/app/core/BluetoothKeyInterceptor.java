/*
 * Mutable state for one keyboard-mode scanner. The onScan callback is fixed at construction; the
 * enabled flag, character buffer and timestamp are read and changed directly by the owning
 * activity.
 */
package app.core;

/**
 * State of the Bluetooth HID (keyboard-mode) scanner reader. CountActivity.dispatchKeyEvent
 * buffers fast key bursts here and hands a finished barcode to onScan.
 */
public final class BluetoothKeyInterceptor {
    public final ResultCallback onScan;
    public final StringBuilder buffer = new StringBuilder();
    public boolean enabled;
    /** Uptime of the last buffered character, 0 when the buffer is empty. */
    public long lastKeyTime;

    public BluetoothKeyInterceptor(ResultCallback onScan) {
        this.onScan = onScan;
    }
}
