/*
 * Produces the bundle saved for a saved-state registry by starting from any previously restored
 * bundle and overlaying each live handle's state under its key. The handle store is created lazily
 * from the owner on first access, so saveState creates it if nothing has used it before.
 */
package app.core;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistry.SavedStateProvider;

import java.util.Iterator;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class SavedStateSaver implements SavedStateProvider {
    public final SavedStateRegistry savedStateRegistry;
    public Bundle restoredState;
    public boolean restoring;
    public final Lazy stateHolder;

    public SavedStateSaver(SavedStateRegistry savedStateRegistry, final ViewModelStoreOwner owner) {
        Intrinsics.checkNotNullParameter(savedStateRegistry, "savedStateRegistry");
        this.savedStateRegistry = savedStateRegistry;
        this.stateHolder = LazyKt.lazy(new HandleStoreFactory(owner));
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        Bundle restored = this.restoredState;
        if (restored != null) {
            // Copying the restored bundle first keeps entries for keys whose handles were never
            // recreated; a live handle's bundle then replaces the restored one under the same key.
            bundle.putAll(restored);
        }
        Iterator it = ((HandleStore) this.stateHolder.getValue()).handles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            // Each handle writes its own bundle under its key; a handle with nothing to save is skipped.
            Bundle saved = ((SavedStateHandle) entry.getValue()).savedStateProvider().saveState();
            // Bundle does not override equals, so this compares identity and skips only the shared
            // Bundle.EMPTY instance, not a freshly made empty bundle.
            if (!Intrinsics.areEqual(saved, Bundle.EMPTY)) {
                bundle.putBundle(key, saved);
            }
        }
        this.restoring = false;
        return bundle;
    }
}
