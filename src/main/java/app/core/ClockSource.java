/*
 * getTime picks its clock by kind on every call. elapsedRealtime keeps counting through deep sleep
 * and ignores wall-clock changes.
 */
package app.core;

import android.os.SystemClock;

/**
 * Stands in for datatransport's TimeModule clocks: kind 11 is the uptime clock, others wall time.
 */
public final class ClockSource {
    public final int kind;

    public ClockSource(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        return kind == 11 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
