/*
 * Wraps one Runnable; TaskQueue keeps these in its pendingTasks list.
 */
package app.tasks;

public final class PendingTask {
    public final Runnable action;

    public PendingTask(Runnable action) {
        this.action = action;
    }
}
