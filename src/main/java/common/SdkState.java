/*
 * Whether the HeyTap OpenID service is present, once a check has run (initialized).
 */
package common;

public final class SdkState {
    public static volatile boolean supported;
    public static volatile boolean initialized;

    private SdkState() {
    }
}
