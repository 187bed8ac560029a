/*
 * Stores the time of the first activity resume after start. start registers this as lifecycle
 * callbacks on the Application. The first onActivityResumed unregisters it and writes the current
 * milliseconds to DeviceStore. The other lifecycle callbacks do nothing.
 */
package trigger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import storage.DeviceStore;

/** Waits for the app's first activity resume and stores its time ("first_resume"). */
public final class FirstResumeTrigger implements Application.ActivityLifecycleCallbacks {
    private static FirstResumeTrigger instance;
    private final Context context;
    private boolean started;

    private FirstResumeTrigger(Context context) {
        this.context = context;
    }

    /** One instance per application context. */
    public static synchronized FirstResumeTrigger getInstance(Context context) {
        // Only one instance is kept. A different application context replaces it with a new
        // instance that has not started.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new FirstResumeTrigger(app);
        }
        return instance;
    }

    public synchronized void start() {
        // A context that is not an Application cannot register, so start then does nothing.
        // started keeps a second start from registering twice.
        if (!started && context instanceof Application) {
            started = true;
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * The cast holds because only start registers, and only for an Application. Unregistering
     * before the write keeps later resumes from overwriting the stored time.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        ((Application) context).unregisterActivityLifecycleCallbacks(this);
        DeviceStore.putString(context, "first_resume", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
