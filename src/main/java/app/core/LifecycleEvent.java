/*
 * Mirrors the Lifecycle.Event constants one for one.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

/**
 * Stands in for Lifecycle.Event as lifecycle-service's dispatcher posts it.
 */
public enum LifecycleEvent {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY;

    public Lifecycle.Event toEvent() {
        // Maps by constant name, so each constant must keep a Lifecycle.Event name or valueOf
        // throws.
        return Lifecycle.Event.valueOf(name());
    }
}
