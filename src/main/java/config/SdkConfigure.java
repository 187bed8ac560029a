package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import deviceid.OaidFetchTask;
import storage.DeviceStore;

/** Configuration and progress of the analytics SDK's initialisation. */
public final class SdkConfigure {
    private static final String TAG = "UMConfigure";
    /** Stored by finishInit: a completed init on this install, so later runs skip the zero packet. */
    private static final String FIRST_INIT_MARK = "first_init_time";

    public static volatile String appKey;
    public static volatile String channel;

    public static final Object policyLock = new Object();
    public static int policyGrantInvoked;
    public static int policyGrantResult;

    public static volatile boolean initialized;

    public static final Object preInitLock = new Object();
    public static boolean preInitDone;
    /** preInit ran only after the privacy grant, i.e. from init rather than ahead of it. */
    private static boolean preInitLate;

    /** Held while preInit runs, so init's compliance check waits for a running preInit. */
    public static final Object initLock = new Object();

    private SdkConfigure() {
    }

    /** Reads the app key and channel from the application's meta-data; done only when a key is found. */
    public static void preInit(Context context) {
        synchronized (initLock) {
            Context app = OaidFetchTask.getAppContext(context);
            if (app == null) {
                return;
            }
            String key = null;
            String chan = null;
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null) {
                    key = meta.containsKey("UMENG_APPKEY") ? String.valueOf(meta.get("UMENG_APPKEY")).trim() : null;
                    chan = meta.containsKey("UMENG_CHANNEL") ? String.valueOf(meta.get("UMENG_CHANNEL")).trim() : null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "preInit: no application info", e);
            }
            boolean found = !TextUtils.isEmpty(key);
            if (found) {
                appKey = key;
                channel = TextUtils.isEmpty(chan) ? null : chan;
            } else {
                Log.e(TAG, "preInit: UMENG_APPKEY missing from the manifest meta-data");
            }
            synchronized (policyLock) {
                preInitLate = policyGrantInvoked != 0;
            }
            synchronized (preInitLock) {
                preInitDone = found;
            }
        }
    }

    /** True when preInit did not run ahead of init (never, or only after the privacy grant). */
    public static boolean isPreInitMissing(Context context) {
        synchronized (preInitLock) {
            if (!preInitDone) {
                return true;
            }
        }
        synchronized (policyLock) {
            return preInitLate;
        }
    }

    /** True until an init has completed on this install (its first run). */
    public static boolean shouldSendZeroPacket(Context context) {
        return DeviceStore.getString(context, FIRST_INIT_MARK) == null;
    }

    public static void finishInit(Context context) {
        if (shouldSendZeroPacket(context)) {
            DeviceStore.putString(context, FIRST_INIT_MARK, String.valueOf(System.currentTimeMillis()));
        }
        Log.i(TAG, "init finished, appkey " + appKey + ", channel " + channel);
    }
}
