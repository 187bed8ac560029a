/*
 * Provides a process-wide executor with a single-thread worker per task type, so tasks of one type
 * run in submission order and types run in parallel. A separate single-thread timer runs delayed
 * tasks. All threads are daemons, and failures to submit or schedule come back as false instead of
 * being thrown.
 */
package cn.jiguang.commons.executor;

import cn.jiguang.commons.log.Logger;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread per task type (tasks of a type run in order) and one timer for delayed tasks.
 */
public final class TaskExecutor {

    public enum TaskType {
        DEVICE_INFO,
        REPORT
    }

    /**
     * Built eagerly at class load, so all worker and timer threads are created on first use of the
     * class.
     */
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Map<TaskType, ExecutorService> workers = new EnumMap<>(TaskType.class);
    /**
     * One thread, so delayed tasks run one at a time and a slow one holds back the next.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("jcommon-timer"));

    private TaskExecutor() {
        // Fills a worker for every enum value, so workers.get never returns null for a non-null
        // type.
        for (TaskType type : TaskType.values()) {
            workers.put(type, Executors.newSingleThreadExecutor(daemon("jcommon-" + type)));
        }
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** @return false when the task was not accepted */
    public boolean submit(Runnable task, TaskType type) {
        // A null task or type is refused before reaching an executor.
        if (task == null || type == null) {
            return false;
        }
        try {
            workers.get(type).execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            Logger.warn("TaskExecutor", "rejected:" + type);
            return false;
        }
    }

    public boolean schedule(Runnable task, long delay, TimeUnit unit) {
        try {
            timer.schedule(task, delay, unit);
            return true;
        } catch (RejectedExecutionException | NullPointerException e) {
            Logger.warn("TaskExecutor", "schedule rejected:" + e);
            return false;
        }
    }

    private static ThreadFactory daemon(final String name) {
        return r -> {
            Thread t = new Thread(r, name);
            // Daemon threads do not keep the JVM alive. Every thread of one type gets the same
            // name.
            t.setDaemon(true);
            return t;
        };
    }
}
