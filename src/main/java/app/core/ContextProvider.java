/*
 * A ValueProvider whose get always returns the Context it was given, never a new or wrapped one.
 */
package app.core;

import android.content.Context;

/**
 * Stands in for Dagger's InstanceFactory holding datatransport's application context.
 */
public final class ContextProvider implements ValueProvider {
    public final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public Object get() {
        return context;
    }
}
