/*
 * Common contract for a vendor-specific device id lookup that takes a context.
 */
package deviceid;

import android.content.Context;

public interface IdProvider {
    String getId(Context ctx);
}
