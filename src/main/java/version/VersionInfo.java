/*
 * Plain holder of parsed version parts. The constructor order is major, minor, suffix, patch
 * rather than the printed order, so 1.2.3-beta is (1, 2, "beta", 3).
 */
package version;

/** major.minor.patch with an optional suffix ("" when absent). */
public final class VersionInfo {
    public final int major;
    public final int minor;
    public final String suffix;
    public final int patch;

    public VersionInfo(int major, int minor, String suffix, int patch) {
        this.major = major;
        this.minor = minor;
        this.suffix = suffix;
        this.patch = patch;
    }
}
