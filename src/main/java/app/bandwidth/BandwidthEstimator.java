package app.bandwidth;

import android.content.Context;

import app.util.TimeSource;

import java.util.HashMap;

/** Bandwidth estimate settings: initial bitrates by network type, sliding window weight, clock. */
public final class BandwidthEstimator {
    /** The process-wide estimator, built once by PluginProvider. */
    public static BandwidthEstimator instance;

    public final Context context;
    public final HashMap<Integer, Long> initialEstimates;
    public final int windowWeight;
    public final TimeSource clock;
    /** Whether the estimate starts over when the network type changes. */
    public final boolean resetOnNetworkChange;

    public BandwidthEstimator(Context context, HashMap<Integer, Long> initialEstimates,
            int windowWeight, TimeSource clock, boolean resetOnNetworkChange) {
        this.context = context;
        this.initialEstimates = initialEstimates;
        this.windowWeight = windowWeight;
        this.clock = clock;
        this.resetOnNetworkChange = resetOnNetworkChange;
    }
}
