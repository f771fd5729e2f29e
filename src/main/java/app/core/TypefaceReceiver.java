/*
 * Callback contract through which a loaded Typeface is handed to its consumer.
 */
package app.core;

import android.graphics.Typeface;

/** Receives a loaded typeface (DispatchRunnable's default opcode). */
public interface TypefaceReceiver {
    void deliver(Typeface typeface);
}
