/*
 * Each warning runs on its own thread. The first thread to claim a code in the shared static set
 * logs one line with the app's package name, and any later thread for that code returns at once.
 */
package config;

import android.content.Context;
import android.util.Log;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Warns, once per code and process, that an SDK library is missing (0) or too old (1 push, 2 share). */
public final class CompatWarningThread extends Thread {
    /**
     * Shared by all instances, and add on this concurrent set is atomic, so threads racing with
     * the same code log only once.
     */
    private static final Set<Integer> warned = ConcurrentHashMap.newKeySet();
    private final Context context;
    private final int code;

    public CompatWarningThread(Context context, int code) {
        super("sdk-compat-warning");
        this.context = context;
        this.code = code;
    }

    @Override
    public void run() {
        // add returns false when the code was already claimed, and the later thread logs nothing.
        if (!warned.add(code)) {
            return;
        }
        String what = code == 0 ? "the analytics base library is missing"
                : code == 1 ? "the push library is too old for the base library"
                : code == 2 ? "the share library is too old for the base library"
                : "unknown compatibility problem " + code;
        // A null context still logs, with "?" in place of the package name.
        String pkg = context != null ? context.getPackageName() : "?";
        Log.w("UMLog", pkg + ": " + what);
    }
}
