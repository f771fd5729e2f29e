/*
 * A LifecycleRegistry subclass with no additions. Its events are dispatched for the owner given
 * here.
 */
package app.core;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Stands in for the LifecycleRegistry that lifecycle-service's ServiceLifecycleDispatcher drives.
 */
public final class LifecycleTracker extends LifecycleRegistry {
    public LifecycleTracker(LifecycleOwner owner) {
        super(owner);
    }
}
