/*
 * Looks up the owner's HandleStore under a fixed key each time it is invoked. ViewModelProvider
 * returns the instance already stored under that key and creates one with the no-argument
 * constructor only when none exists, so repeated calls share one store.
 */
package app.core;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

/**
 * Stands in for lifecycle's lazy SavedStateHandlesVM lookup: the owner's HandleStore view model.
 */
public final class HandleStoreFactory implements Function0<HandleStore> {
    public final ViewModelStoreOwner owner;

    public HandleStoreFactory(ViewModelStoreOwner owner) {
        this.owner = owner;
    }

    @Override
    public HandleStore invoke() {
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory())
                .get("androidx.lifecycle.internal.SavedStateHandlesVM", HandleStore.class);
    }
}
