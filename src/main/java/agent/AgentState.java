package agent;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** State of the analytics agent shared with the init sequence. */
public final class AgentState {
    public static final Object readyLock = new Object();
    /** Set once AnalyticsAgent.init has run; read under readyLock. */
    public static boolean ready;
    /** Optional features switched on for this app; none by default. */
    public static final Set<String> enabledFeatures = ConcurrentHashMap.newKeySet();

    private AgentState() {
    }

    public static boolean isEnabled(String feature) {
        return feature != null && enabledFeatures.contains(feature);
    }
}
