package app.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.bridge.AppBroadcastReceiver;

/**
 * Keeps the current network type (0 unknown, 1 offline, 2 Wi-Fi, 3 2G, 4 3G, 5 4G, 6 other
 * cellular, 7 Ethernet, 8 other, 9 5G SA, 10 5G NSA), following connectivity broadcasts.
 */
public final class NetworkTypeMonitor {
    public volatile int networkType;

    public NetworkTypeMonitor(Context context) {
        context.registerReceiver(new AppBroadcastReceiver(1, this),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void updateNetworkType(int type, NetworkTypeMonitor monitor) {
        monitor.networkType = type;
    }
}
