/*
 * The analytics code's log line.
 */
package common;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
