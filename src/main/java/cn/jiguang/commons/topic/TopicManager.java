package cn.jiguang.commons.topic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-tag collection settings: a priority and an interval (ms). A tag with none set runs at once.
 */
public final class TopicManager {
    private static final TopicManager INSTANCE = new TopicManager();

    private final Map<String, long[]> topics = new ConcurrentHashMap<>();

    public static TopicManager getInstance() {
        return INSTANCE;
    }

    public void setTopic(String tag, int priority, long intervalMs) {
        topics.put(tag, new long[]{priority, intervalMs});
    }

    public int getPriority(String tag) {
        long[] topic = topics.get(tag);
        return topic == null ? 0 : (int) topic[0];
    }

    public long getInterval(String tag) {
        long[] topic = topics.get(tag);
        return topic == null ? 0 : topic[1];
    }

    /** Urgent topics (priority above 0) run at once; the others wait their interval. */
    public long computeDelay(String tag, int priority, long interval) {
        return priority > 0 ? 0 : Math.max(0, interval);
    }
}
