/*
 * Static wrappers that pass a tag and message straight to android.util.Log at debug, warn or error
 * level, optionally with a throwable.
 */
package cn.jiguang.commons.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithCause(String tag, String msg, Throwable cause) {
        Log.e(tag, msg, cause);
    }
}
