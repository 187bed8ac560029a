package feature;

import android.os.Build;
import java.util.HashSet;
import java.util.Set;

public final class FeatureImpl implements Feature {
    /** Every feature made so far. */
    public static final Set<Feature> values = new HashSet<>();

    public final String name;
    /** On whatever the platform offers. */
    public final boolean isDefault;
    /** The platform this runs on is at least the feature's minimum SDK. */
    public final boolean isAvailable;

    public FeatureImpl(String name, boolean isDefault, int minSdk) {
        this.name = name;
        this.isDefault = isDefault;
        this.isAvailable = Build.VERSION.SDK_INT >= minSdk;
        values.add(this);
    }
}
