/*
 * Runs SDK event callbacks on one shared worker thread instead of the caller's thread. The context
 * argument is not used. A null callback drops the event before anything is queued.
 */
package dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Delivers SDK events to their callback, in order, on one worker thread. */
public final class EventDispatcher {
    /**
     * Daemon, so a thread waiting for more events never keeps the VM from exiting.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sdk-events");
        t.setDaemon(true);
        return t;
    });

    private EventDispatcher() {
    }

    public static void send(Context context, int what, Handler.Callback callback, Object obj) {
        if (callback == null) {
            return;
        }
        worker.execute(() -> {
            // The Message has no target Handler, so only this callback ever sees it.
            Message msg = Message.obtain(null, what, obj);
            try {
                callback.handleMessage(msg);
            } catch (Throwable th) {
                // Logging and swallowing keeps one bad callback from affecting the events queued
                // after it.
                Log.e("EventDispatcher", "event " + what + " failed", th);
            }
        });
    }
}
