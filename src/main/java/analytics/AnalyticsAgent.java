/*
 * Sets up the analytics agent once per process. init records the application context, installs a
 * crash handler that reports and then forwards, and marks AgentState ready.
 */
package analytics;

import agent.AgentState;
import android.content.Context;
import errors.ErrorReporter;
import storage.DeviceStore;

/** The analytics agent: init readies it and installs its crash catcher. */
public final class AnalyticsAgent {
    private static volatile Context appContext;
    private static volatile boolean catchExceptions = true;
    private static boolean catcherInstalled;

    private AnalyticsAgent() {
    }

    static synchronized void init(Context context) {
        // A null context returns early, so ready stays false.
        if (context == null) {
            return;
        }
        // Uses the context itself when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Guarded by the synchronized method, so repeated init calls install one handler but still
        // replace appContext.
        if (!catcherInstalled) {
            catcherInstalled = true;
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, th) -> {
                if (catchExceptions) {
                    // appContext is read when the crash happens, so the context from the latest
                    // init is the one reported.
                    ErrorReporter.report(appContext, th);
                }
                if (previous != null) {
                    // Forwarding keeps the handler that was installed earlier in effect.
                    previous.uncaughtException(thread, th);
                }
            });
        }
        synchronized (AgentState.readyLock) {
            AgentState.ready = true;
        }
    }

    /** Stores that this app is a game, used when the game agent library is present. */
    static void setGameScenarioType(Context context) {
        DeviceStore.putString(context, "scenario_type", "game");
    }

    private static void disableExceptionCatch() {
        // Only stops reporting; crashes are still forwarded to the previous handler.
        catchExceptions = false;
    }
}
