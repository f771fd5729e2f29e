package app.core;

/**
 * Ignores its argument and continuation and returns Unit at once, without suspending.
 */
public final class NoOpSuspendFunction implements SuspendBiFunction {
    public static final NoOpSuspendFunction INSTANCE = new NoOpSuspendFunction();

    @Override
    public final Object invoke(Object obj, ContinuationHandle continuation) {
        return UnitValue.INSTANCE;
    }
}
