/*
 * Fans analytics events out to every registered listener, in order, on the caller's thread. Event
 * times come from the injected clock.
 */
package app.analytics;

import app.util.TimeSource;

import java.util.concurrent.CopyOnWriteArrayList;

/** Sends analytics events, stamped by clock, to its listeners. */
public final class AnalyticsDispatcher {
    public interface Listener {
        void onEvent(long eventTime, int flag, EventAction action);
    }

    /**
     * Copy-on-write, so sendEvent loops over a snapshot; adding or releasing listeners
     * mid-dispatch leaves that loop unchanged.
     */
    public static final class Listeners extends CopyOnWriteArrayList<Listener> {
        /** Drops every listener; later events reach no one. */
        public void release() {
            clear();
        }
    }

    public final Listeners listeners = new Listeners();
    private final TimeSource clock;

    public AnalyticsDispatcher(TimeSource clock) {
        this.clock = clock;
    }

    public long currentEventTime() {
        return clock.elapsedRealtime();
    }

    /**
     * eventTime is passed through as given and is not restamped from the clock.
     */
    public void sendEvent(long eventTime, int flag, EventAction action) {
        for (Listener listener : listeners) {
            listener.onEvent(eventTime, flag, action);
        }
    }
}
