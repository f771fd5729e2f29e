package app.core;

import java.io.Closeable;
import java.io.IOException;

public abstract class IoUtils {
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
            ThrowableUtils.addSuppressed(th, th2);
        }
    }
}
