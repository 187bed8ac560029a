/*
 * Passes a message and its throwable to Android's Log.e under the given tag.
 */
package app.util;

import android.util.Log;

public final class Logger {
    private Logger() {}

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
