/*
 * Two scanner choices, each pairing a lowercase key string with an uppercase label string.
 */
package app.core;

/**
 * Scanner used on the counting screen.
 */
public enum ScannerMode {
    CAMERA("camera", "CAMERA"),
    BLUETOOTH("bluetooth", "BLUETOOTH HID");

    public final String key;
    public final String label;

    ScannerMode(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
