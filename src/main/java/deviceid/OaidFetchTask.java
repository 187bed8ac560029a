/*
 * One id lookup on the Coolpad device id service: binds it with ServiceConnectionHandler(0, this),
 * which stores the id in oaid and counts down latch, and waits a bounded time for that. Also keeps
 * the application context for code that has none at hand.
 */
package deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class OaidFetchTask {
    private static final String SERVICE_PACKAGE = "com.coolpad.deviceidsupport";
    private static final long WAIT_SECONDS = 3L;
    private static volatile Context appContext;

    public final Object context;
    public volatile Object oaid;
    public final Object latch = new CountDownLatch(1);

    public OaidFetchTask(Context ctx) {
        this.context = getAppContext(ctx);
    }

    /**
     * Remembers the application context of a non-null ctx; returns the one remembered last, null
     * before any.
     */
    public static Context getAppContext(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            appContext = app != null ? app : ctx;
        }
        return appContext;
    }

    /**
     * Returns the id the service gives for this app's package, or null when the service is absent,
     * fails or does not answer in time.
     */
    public String fetch() {
        Context ctx = (Context) context;
        ServiceConnectionHandler connection = new ServiceConnectionHandler(0, this);
        Intent intent = new Intent().setComponent(
                new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".DeviceIdService"));
        if (!ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            ((CountDownLatch) latch).await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ctx.unbindService(connection);
        }
        return (String) oaid;
    }
}
