package sdkinfo;

/** Feature letters the SDK was configured with; "e" turns off its crash catching. None are set. */
public final class SdkFlags {
    public static final String flags = "";

    private SdkFlags() {
    }
}
