/*
 * A one-argument Kotlin function that ignores the cause it is given, runs the stored action and
 * returns Unit. Any cause therefore triggers the same action.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stands in for kotlinx.coroutines' cancellation handler lambda: runs an action on cancellation.
 */
public final class CancelHandler implements Function1 {
    public final int kind;
    public final Runnable action;

    public CancelHandler(int kind, Runnable action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public Object invoke(Object cause) {
        action.run();
        return Unit.INSTANCE;
    }
}
