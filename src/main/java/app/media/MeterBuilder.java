/*
 * Holds defaults for building a BandwidthEstimator: a 2000 window weight, the system clock, reset
 * on network change, and one initial estimate.
 */
package app.media;

import android.content.Context;

import app.util.TimeSource;

import java.util.HashMap;

/** Default settings for a BandwidthEstimator on context. */
public final class MeterBuilder {
    public Object context;
    public Object initialEstimates;
    public int windowWeight = 2000;
    public Object clock = TimeSource.SYSTEM;
    public boolean resetOnNetworkChange = true;

    public MeterBuilder(Context context) {
        this.context = context;
        // Only key 0 is filled; other network types have no entry.
        HashMap<Integer, Long> estimates = new HashMap<>();
        estimates.put(0, 1_000_000L); // unknown network type: 1 Mbit/s
        initialEstimates = estimates;
    }
}
