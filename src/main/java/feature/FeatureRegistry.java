package feature;

import android.os.Build;

/** The app's features; touching first creates them all. */
public final class FeatureRegistry {
    /** Pull distances of edge effects (EdgeEffect.onPullDistance). */
    public static final FeatureImpl first = new FeatureImpl("EDGE_PULL_DISTANCE", false, Build.VERSION_CODES.S);

    static {
        new FeatureImpl("THIRD_PARTY_COOKIES", true, Build.VERSION_CODES.LOLLIPOP);
        new FeatureImpl("FORCE_DARK", false, Build.VERSION_CODES.Q);
    }
}
