package app.queue;

import app.tasks.PendingTask;

import java.util.ArrayList;

/** Tasks run in order; draining stops while blocker is set. */
public final class TaskQueue {
    public final ArrayList<PendingTask> pendingTasks = new ArrayList<>();
    public volatile Object blocker;
}
