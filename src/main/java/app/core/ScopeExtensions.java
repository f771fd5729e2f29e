/*
 * Gives callers a LifecycleOwner's coroutine scope by delegating straight to the AndroidX
 * lifecycleScope extension.
 */
package app.core;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

public abstract class ScopeExtensions {

    public static final LifecycleCoroutineScope getOrCreateLazyJob(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
