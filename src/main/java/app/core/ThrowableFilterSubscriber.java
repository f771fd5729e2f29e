package app.core;

public final class ThrowableFilterSubscriber extends JobBase {

    public ThrowableFilterSubscriber(JobContext context, JobContinuation continuation) {
        super(context, continuation);
    }

    @Override
    public final boolean accepts(Throwable t) {
        return handleFailure(t);
    }
}
