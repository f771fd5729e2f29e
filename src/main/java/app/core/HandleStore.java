/*
 * A ViewModel with an insertion-ordered, unsynchronized map of handles by key; it lives as long as
 * its owner's ViewModelStore keeps it.
 */
package app.core;

import androidx.lifecycle.ViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for lifecycle's SavedStateHandlesVM: the SavedStateHandles of one ViewModelStoreOwner by key.
 */
public final class HandleStore extends ViewModel {
    public final Map<String, Object> handles = new LinkedHashMap<>();
}
