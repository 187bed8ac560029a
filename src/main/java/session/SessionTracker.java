/*
 * Gets the session side ready before records are handed over: remembers the application context
 * (the handler finds it there) and sets up the local store.
 */
package session;

import android.content.Context;

import deviceid.AnalyticsManager;
import deviceid.OaidFetchTask;

public final class SessionTracker {
    private SessionTracker() {
    }

    public static void prepare(Context ctx) {
        AnalyticsManager.getInstance(OaidFetchTask.getAppContext(ctx));
    }
}
