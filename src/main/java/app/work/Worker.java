/*
 * Tracks background work through a Future: active means not done, and stop cancels it.
 */
package app.work;

import java.util.concurrent.Future;

/** Background work followed through its Future. */
public final class Worker {
    private final Future<?> future;

    public Worker(Future<?> future) {
        this.future = future;
    }

    public boolean isActive() {
        // A cancelled or failed future counts as done, so the worker then reads as inactive.
        return !future.isDone();
    }

    public void stop() {
        // true lets a running task be interrupted; a finished task is left as is.
        future.cancel(true);
    }
}
