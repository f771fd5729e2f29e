/*
 * Narrows getLifecycle's return type so implementers expose the LifecycleTracker type directly.
 */
package app.core;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stands in for LifecycleOwner as lifecycle-service's LifecycleService implements it.
 */
public interface LifecycleProvider extends LifecycleOwner {
    @Override
    LifecycleTracker getLifecycle();
}
