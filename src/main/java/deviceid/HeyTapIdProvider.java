/*
 * Checks once whether the OpenID package is installed, records the answer in the shared SdkState,
 * and reads the id through IdReader whenever that check found support. Exceptions anywhere in
 * getId are swallowed and yield null.
 */
package deviceid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import common.IdReader;
import common.SdkState;

public final class HeyTapIdProvider implements IdProvider {
    public boolean checked;

    /**
     * Only the first caller gets true; setting checked also makes getId skip its package check
     * until release clears it.
     */
    public synchronized boolean tryAcquire() {
        if (checked) {
            return false;
        } else {
            checked = true;
            notifyAll();
            return true;
        }
    }

    public synchronized void release() {
        checked = false;
    }

    @Override
    public String getId(Context ctx) {
        String id = null;
        try {
            if (!this.checked) {
                Context applicationContext = ctx.getApplicationContext();
                // The id service counts as present when its package is installed with version 1 or later
                boolean supported = false;
                try {
                    PackageInfo packageInfo = applicationContext.getPackageManager()
                            .getPackageInfo("com.heytap.openid", 0);
                    // Android 28 and later read the long version code, older releases the int
                    // versionCode; a missing package throws NameNotFoundException and leaves
                    // supported false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo != null && packageInfo.getLongVersionCode() >= 1L
                            : packageInfo != null && packageInfo.versionCode >= 1) {
                        supported = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Static state, so every instance shares the result of whichever check ran last.
                SdkState.supported = supported;
                SdkState.initialized = true;
                this.checked = true;
            }

            // Fails when checked was set, for example by tryAcquire, before any check initialized
            // SdkState; the exception is swallowed and null is returned.
            if (!SdkState.initialized) {
                throw new RuntimeException("SDK Need Init First!");
            }

            if (SdkState.supported) {
                id = IdReader.readId(ctx);
            }
        } catch (Exception e) {
        }
        return id;
    }
}
