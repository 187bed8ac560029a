package compat;

import android.widget.EdgeEffect;

/** The EdgeEffect calls of Android 12 (API 31); callers check the version first. */
public final class EdgeEffectApi31 {
    /** Returns the part of deltaDistance the effect consumed. */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }
}
