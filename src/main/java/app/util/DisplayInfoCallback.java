/*
 * Listens for telephony display info and writes the derived code straight into the monitor's
 * networkType field.
 */
package app.util;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/** Reports 5G NSA (10) for the NR override types the display info names, otherwise 4G (5). */
public final class DisplayInfoCallback extends TelephonyCallback
        implements TelephonyCallback.DisplayInfoListener {
    private final NetworkTypeMonitor monitor;

    public DisplayInfoCallback(NetworkTypeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        int type = info.getOverrideNetworkType();
        // Example: OVERRIDE_NETWORK_TYPE_NR_NSA gives 10, while OVERRIDE_NETWORK_TYPE_NONE or any
        // other value gives 5.
        boolean nsa = type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
                || type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
        // Overwrites whatever value connectivity broadcasts last set.
        NetworkTypeMonitor.updateNetworkType(nsa ? 10 : 5, monitor);
    }
}
