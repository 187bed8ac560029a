/*
 * Holds one Worker, set once at construction.
 */
package app.work;

public final class WorkerHolder {
    public final Worker worker;

    public WorkerHolder(Worker worker) {
        this.worker = worker;
    }
}
