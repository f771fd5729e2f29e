/*
 * Closes a cursor or other closeable without hiding an earlier failure. With no pending throwable,
 * a close error propagates; with one, any close error is attached to it as suppressed and then
 * swallowed. A null resource is ignored.
 */
package app.core;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ExceptionsKt;

public abstract class IoUtils {
    /** A Cursor's close throws no IOException, so this form declares none. */
    public static final void closeSafely(Cursor cursor, Throwable th) {
        if (cursor == null) {
            return;
        }
        if (th == null) {
            cursor.close();
            return;
        }
        // Catching Throwable here keeps the first failure as the one the caller rethrows.
        try {
            cursor.close();
        } catch (Throwable th2) {
            ExceptionsKt.addSuppressed(th, th2);
        }
    }

    public static final void closeSafely(Closeable closeable, Throwable th) throws IOException {
        if (closeable == null) {
            return;
        }
        if (th == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th2) {
            ExceptionsKt.addSuppressed(th, th2);
        }
    }
}
