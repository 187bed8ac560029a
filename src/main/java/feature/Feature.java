package feature;

/** A named capability of the app; see FeatureImpl. */
public interface Feature {
}
