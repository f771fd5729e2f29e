/*
 * Reports a failure to the callback every time it runs and then shuts the executor down; the
 * loader is never called.
 */
package app.core;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stands in for emoji2's background loader task: loads metadata on the loader thread, reports to
 * the callback, then shuts the one-off executor down. Without emoji2's font loader there is no
 * metadata to load, so the callback is told so.
 */
public final class EmojiLoadTask implements Runnable {
    public final MetadataLoader loader;
    public final LoaderCallback callback;
    public final ThreadPoolExecutor executor;
    public final int kind;

    public EmojiLoadTask(MetadataLoader loader, LoaderCallback callback, ThreadPoolExecutor executor, int kind) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            callback.onFailed(new IllegalStateException("EmojiCompat font metadata is not available"));
        } finally {
            // Placed in finally so the executor shuts down even if onFailed throws; shutdown lets
            // tasks already queued finish but accepts no new ones.
            executor.shutdown();
        }
    }
}
