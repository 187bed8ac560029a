/*
 * Thin wrappers over android.util.Log under the caller's tag: info logs at INFO level, trace at
 * VERBOSE.
 */
package logging;

import android.util.Log;

public final class SdkLog {
    private SdkLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }
}
