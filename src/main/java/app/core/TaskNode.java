package app.core;

public final class TaskNode {
    /**
     * Shared sentinel node with no action and no dispatcher.
     */
    public static final TaskNode EMPTY = new TaskNode();
    public TaskNode next;
    public final Runnable action;
    public final DirectExecutor dispatcher;

    /**
     * Every node that has an action uses the shared DirectExecutor.
     */
    public TaskNode(Runnable runnable) {
        this.action = runnable;
        this.dispatcher = DirectExecutor.INSTANCE;
    }

    public TaskNode() {
        this.action = null;
        this.dispatcher = null;
    }
}
