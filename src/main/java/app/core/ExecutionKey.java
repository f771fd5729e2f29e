package app.core;

/** Identifies an executed task for ExecutionListeners (DispatchRunnable opcode 26). */
public interface ExecutionKey {
}
