/*
 * A shared two-argument function that ignores both its receiver and its continuation and returns
 * Unit at once, never suspending.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NoOpSuspendFunction implements Function2 {
    public static final NoOpSuspendFunction INSTANCE = new NoOpSuspendFunction();

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return Unit.INSTANCE;
    }
}
