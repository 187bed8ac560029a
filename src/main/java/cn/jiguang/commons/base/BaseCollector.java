/*
 * Base class for collectors that schedule their own collection on a shared task executor and keep
 * timestamps in shared preferences. The three public scheduling methods all go through
 * doScheduleCollect. It reads the subclass tag, wraps collect or onCollectData in a runnable, and
 * passes it to submitTask. submitTask asks TopicManager for a priority and an interval, turns them
 * into a delay, and then either submits the task at once or schedules a wrapper that submits it
 * later. The timestamp helpers store the current time under a caller-chosen key and read it back,
 * with 0 meaning absent or unreadable.
 */
package cn.jiguang.commons.base;

import support.Outlines;

import cn.jiguang.commons.executor.TaskExecutor;
import cn.jiguang.commons.log.Logger;
import cn.jiguang.commons.topic.TopicManager;
import cn.jiguang.commons.util.SpHelper;

import com.tencent.mm.opensdk.modelbiz.StringOutlines;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 信息采集器基类
 */
public abstract class BaseCollector {
    /**
     * 获取上次业务时间
     */
    public static long getLastBizTime(String key) {
        try {
            // Concatenating with "" turns a null key into the string "null", so a null key reads
            // and writes a real preference entry instead of passing null on.
            return SpHelper.getInstance().getLong(key + "", 0L);
        } catch (Exception e) {
            Outlines.logFailure(e, new StringBuilder("get last biz time failed: "), "JCommon");
            // Returns the same 0 as an absent key, so callers cannot tell a read failure from a
            // missing value.
            return 0L;
        }
    }

    /**
     * 获取上次上报时间
     */
    public static long getLastReportTime(String key) {
        try {
            // Uses the same key space as getLastBizTime, so the same key gives the same value from
            // either getter.
            return SpHelper.getInstance().getLong(key + "", 0L);
        } catch (Exception e) {
            Outlines.logFailure(e, new StringBuilder("get last report time failed: "), "JCommon");
            return 0L;
        }
    }

    /**
     * 设置上次上报时间
     */
    public static void setLastReportTime(String key) {
        try {
            // The time is in wall-clock milliseconds; recordBizTime writes the same way, so using
            // one key for both would overwrite it.
            SpHelper.getInstance().putLong(key + "", System.currentTimeMillis());
        } catch (Exception e) {
            Outlines.logFailure(e, new StringBuilder("set last report time failed: "), "JCommon");
        }
    }

    /**
     * 记录业务事件时间
     */
    public void recordBizTime(String key) {
        try {
            SpHelper.getInstance().putLong(key + "", System.currentTimeMillis());
        } catch (Exception e) {
            Outlines.logFailure(e, new StringBuilder("record biz time failed: "), "JCommon");
        }
    }

    /**
     * 采集子类必须实现
     */
    public abstract void collect(boolean flag);

    /**
     * With null data the task calls collect(flag); otherwise it calls onCollectData, which does
     * nothing unless a subclass overrides it. The priority lookup only feeds the debug log.
     * Exceptions are caught inside run, so the executor never sees them.
     */
    private Runnable createCollectTask(final String tag, final boolean flag, final JSONObject data) {
        return new Runnable() {
            public void run() {
                try {
                    int priority = TopicManager.getInstance().getPriority(tag);
                    Logger.debug("TopicManager", tag + "" + priority);
                    if (data == null) {
                        collect(flag);
                    } else {
                        onCollectData(flag, data);
                    }
                } catch (Exception e) {
                    Logger.error("JCommon", "collect task failed, tag:" + tag + ", err:" + e.getMessage());
                }
            }
        };
    }

    /**
     * 获取采集对应的tag
     */
    public abstract String getTag();

    /**
     * 预留的数据采集回调
     */
    public void onCollectData(boolean flag, JSONObject data) {
    }

    /**
     * 调度采集，标记为 true
     */
    public void collectImmediately(TaskExecutor.TaskType taskType) {
        // Passes flag true but still goes through the delay that submitTask computes.
        doScheduleCollect(taskType, true, null);
    }

    /**
     * 调度采集，标记为 false
     */
    public void scheduleCollect(TaskExecutor.TaskType taskType) {
        doScheduleCollect(taskType, false, null);
    }

    /**
     * 带数据的采集入口
     */
    public void scheduleCollectWithData(TaskExecutor.TaskType taskType, JSONObject data) {
        // With non-null data the task calls onCollectData. Passing null data instead makes this
        // behave exactly like collectImmediately.
        doScheduleCollect(taskType, true, data);
    }

    private void doScheduleCollect(TaskExecutor.TaskType taskType, boolean flag, JSONObject data) {
        try {
            // getTag runs once, on the caller's thread. That one tag drives both the delay lookup
            // and the task's log message.
            String tag = getTag();
            submitTask(tag, taskType, createCollectTask(tag, flag, data));
        } catch (Exception e) {
            Outlines.logFailure(e, new StringBuilder("schedule collect failed, err:"), "JCommon");
        }
    }

    private void submitTask(String tag, final TaskExecutor.TaskType taskType, final Runnable task) {
        try {
            int priority = TopicManager.getInstance().getPriority(tag);
            long interval = TopicManager.getInstance().getInterval(tag);
            long delay = TopicManager.getInstance().computeDelay(tag, priority, interval);
            // A computed delay of 0 or less submits the task now. A delay of 5000, for example,
            // schedules the wrapper to run after 5000 ms.
            if (delay <= 0) {
                TaskExecutor.getInstance().submit(task, taskType);
                return;
            }
            // The wrapper submits the task with its task type only when the delay ends, instead of
            // running collection inside the scheduled runnable itself.
            Runnable delayedTask = new Runnable() {
                public void run() {
                    TaskExecutor.getInstance().submit(task, taskType);
                }
            };
            TaskExecutor.getInstance().schedule(delayedTask, delay, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // On failure the task is dropped after logging; nothing retries it.
            Outlines.logFailure(e, StringOutlines.builderOf("schedule task failed, tag:", tag, ", err:"), "JCommon");
        }
    }
}
