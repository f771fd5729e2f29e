/*
 * Holds a single shared reference, initially null, that threads set and read atomically.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class PendingRequestHolder {
    public final AtomicReference reference = new AtomicReference<>(null);
}
