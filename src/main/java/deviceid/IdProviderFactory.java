/*
 * Picks the vendor id lookup for this device's maker, or null where no vendor service is known.
 */
package deviceid;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class IdProviderFactory {
    private IdProviderFactory() {
    }

    public static IdProvider create(Context ctx) {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            return new HeyTapIdProvider();
        }
        if (maker.contains("lenovo") || maker.contains("zuk") || maker.contains("motorola")) {
            return new ZuiIdProvider();
        }
        if (maker.contains("coolpad")) {
            return c -> new OaidFetchTask(c).fetch();
        }
        return null;
    }
}
