/*
 * Holds one process-wide helper that init creates and getInstance hands out. Every call to
 * getInstance or to FileUtils' cache paths fails until init has run. All values live in the
 * private "jcommon" preferences file.
 */
package cn.jiguang.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The commons' SharedPreferences, on the app context given once at start.
 */
public final class SpHelper {
    /**
     * Volatile, so an instance set by init on one thread is seen by getInstance on another.
     */
    private static volatile SpHelper instance;

    private final Context context;
    private final SharedPreferences prefs;

    private SpHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("jcommon", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept when there is one, so the helper does not hold on to an
        // activity; otherwise the given context is used.
        Context app = context.getApplicationContext();
        // Each call builds a fresh helper and replaces the previous one.
        instance = new SpHelper(app != null ? app : context);
    }

    public static SpHelper getInstance() {
        SpHelper helper = instance;
        if (helper == null) {
            // Fails fast rather than returning null, so misuse shows at the first call.
            throw new IllegalStateException("SpHelper.init not called");
        }
        return helper;
    }

    public Context getContext() {
        return context;
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply commits in memory at once and writes to disk in the background, so a read right
        // after a put sees the new value.
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
