package app.core;

public final class TaskNode {
    /**
     * Shared sentinel node with no action and no dispatcher.
     */
    public static final TaskNode EMPTY = new TaskNode();
    public TaskNode next;
    public final Runnable action;
    public final TaskDispatcher dispatcher;

    /**
     * Every node that has an action uses the shared TaskDispatcher.
     */
    public TaskNode(Runnable runnable) {
        this.action = runnable;
        this.dispatcher = TaskDispatcher.INSTANCE;
    }

    public TaskNode() {
        this.action = null;
        this.dispatcher = null;
    }
}
