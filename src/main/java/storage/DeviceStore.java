package storage;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/** The SDK's small key/value store (SharedPreferences "device_store"). */
public final class DeviceStore {
    public static final Object lock = new Object();
    private static final String DEVICE_ID = "device_id";

    private DeviceStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("device_store", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        synchronized (lock) {
            prefs(context).edit().putString(key, value).commit();
        }
    }

    public static String getString(Context context, String key) {
        synchronized (lock) {
            return prefs(context).getString(key, null);
        }
    }

    /** A random id generated on first use and stored, so it stays the same for this install. */
    public static String getDeviceId(Context context) {
        synchronized (lock) {
            String id = getString(context, DEVICE_ID);
            if (id == null) {
                id = UUID.randomUUID().toString();
                putString(context, DEVICE_ID, id);
            }
            return id;
        }
    }
}
