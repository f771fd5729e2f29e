package app.core;

import java.util.concurrent.atomic.AtomicReference;

import app.core.b20;
import app.core.c51;
import app.core.d00;
import app.core.jm;
import app.core.k31;
import app.core.o50;
import app.core.z10;

public abstract class ScopeExtensions {

    /**
     * Returns the scope stored on the owner's lifecycle and creates it on the first call.
     * Concurrent callers all receive the same instance.
     */
    public static final LifecycleScope getOrCreateLazyJob(z10 owner) {
        d00.e("<this>", owner);
        b20 lifecycle = owner.e();
        d00.e("<this>", lifecycle);
        AtomicReference atomicReference = lifecycle.a;
        while (true) {
            LifecycleScope lifecycleScope = (LifecycleScope) atomicReference.get();
            if (lifecycleScope != null) {
                return lifecycleScope;
            }
            NonRetryableErrorHandler lifecycleContext = new NonRetryableErrorHandler();
            jm ioContext = IoDispatcher.INSTANCE;
            ScopeContext scopeContext = c51.b(lifecycleContext, o50.a.f);
            LifecycleScope lifecycleScope2 = new LifecycleScope(lifecycle, scopeContext);
            // Publish the new scope once; if another thread set one first, start over and return that.
            do {
                if (atomicReference.compareAndSet(null, lifecycleScope2)) {
                    jm ioContext2 = IoDispatcher.INSTANCE;
                    // Only the winning scope starts the binding task, so it runs once per
                    // lifecycle.
                    k31.a(lifecycleScope2, o50.a.f, null, new ImageSaveTask(lifecycleScope2, null), 2);
                    return lifecycleScope2;
                }
            } while (atomicReference.get() == null);
        }
    }
}
