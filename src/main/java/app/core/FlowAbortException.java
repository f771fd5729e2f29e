package app.core;

import java.util.concurrent.CancellationException;

/**
 * This cancellation ends a flow early. The source field records which FilterFlow threw it.
 */
public final class FlowAbortException extends CancellationException {

	public final transient FilterFlow source;

	public FlowAbortException(FilterFlow inlinedFlow) {
      super("Flow was aborted, no more elements needed");
      this.source = inlinedFlow;
   }

   // Thrown only to stop a flow, so no stack trace is recorded
   @Override
   public final Throwable fillInStackTrace() {
      setStackTrace(new StackTraceElement[0]);
      return this;
   }
}
