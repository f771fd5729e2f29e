/*
 * Single-method factory that turns a TaskRequest into a TaskResult.
 */
package app.core;

public interface TaskFactory {
    TaskResult create(TaskRequest request);
}
