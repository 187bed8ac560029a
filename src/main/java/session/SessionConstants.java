/*
 * The session messages' callback: 4099 hands the collected page records to the store.
 */
package session;

import android.os.Handler;

import deviceid.OaidFetchTask;
import deviceid.PageTimeTracker;

public final class SessionConstants {
    public static final int FLUSH_PAGE_RECORDS = 4099;

    public static final Handler.Callback handler = msg -> {
        if (msg.what != FLUSH_PAGE_RECORDS) {
            return false;
        }
        PageTimeTracker.flushRecords(OaidFetchTask.getAppContext(null));
        return true;
    };

    private SessionConstants() {
    }
}
