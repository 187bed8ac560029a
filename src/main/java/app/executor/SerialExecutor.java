/*
 * Executor whose execute stores the task in a concurrent queue and hands a dispatcher to the
 * wrapped executor. The queue and the running flag are what that dispatcher shares with this
 * class.
 */
package app.executor;

import app.bridge.TaskDispatcher;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs submitted tasks one at a time, in order, on executor. */
public final class SerialExecutor implements Executor {
    public final Executor executor;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean running = new AtomicBoolean();

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        // Queued before the dispatcher is posted, so the dispatcher finds the task when it runs.
        queue.add(task);
        executor.execute(new TaskDispatcher(14, this));
    }
}
