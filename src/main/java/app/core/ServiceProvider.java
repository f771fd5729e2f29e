/*
 * A coroutine context element registered under CoroutineExceptionHandler.Key, so a context holding
 * it routes uncaught coroutine exceptions to handleException. The exception is passed to whatever
 * handler the current thread reports, not to the default handler.
 */
package app.core;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Stands in for kotlinx-coroutines-android's AndroidExceptionPreHandler, the exception handler
 * found through ServiceLoader: passes an uncaught coroutine exception to the thread's handler.
 */
public final class ServiceProvider extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public ServiceProvider() {
        super(CoroutineExceptionHandler.Key);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        // Falls back to the thread's ThreadGroup when no handler was set on the thread itself.
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        // Null only for a terminated thread, and then the exception is not reported anywhere.
        if (handler != null) {
            handler.uncaughtException(thread, exception);
        }
    }
}
