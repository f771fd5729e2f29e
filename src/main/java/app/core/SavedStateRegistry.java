/*
 * Keeps the state restored for a component and its registered state providers keyed by name. Each
 * restored bundle is handed out once per key, and the whole restored bundle is dropped once it is
 * empty. Providers must use unique keys.
 */
package app.core;

import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.savedstate.SavedStateRegistry.SavedStateProvider;

public final class SavedStateRegistry {
    public boolean isAttached;
    public boolean isCreated;
    public Object providers;
    public Object restoredState;

    public Bundle consumeRestoredStateForKey(String str) {
        // Restored state may only be read once the component's onCreate has run; isCreated records
        // that.
        if (!this.isCreated) {
            throw new IllegalStateException("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
        }
        Bundle result = null;
        Bundle bundle = (Bundle) this.restoredState;
        if (bundle != null) {
            result = bundle.getBundle(str);
            Bundle bundle2 = (Bundle) this.restoredState;
            if (bundle2 != null) {
                // Each key is returned only once, and a second call for the same key gives null.
                bundle2.remove(str);
            }
            Bundle bundle3 = (Bundle) this.restoredState;
            if ((bundle3 == null || bundle3.isEmpty()) == true) {
                // The bundle is dropped once it is empty, so later lookups return null straight
                // away.
                this.restoredState = null;
            }
        }
        return result;
    }

    public void registerSavedStateProvider(String str, SavedStateProvider savedStateProvider) {
        // putIfAbsent returns the provider that already holds the key, so a duplicate registration
        // throws and the first provider stays.
        if (((SafeIterableMap) this.providers).putIfAbsent(str, savedStateProvider) != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }
}
