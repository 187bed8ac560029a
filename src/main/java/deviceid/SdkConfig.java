/*
 * The analytics configuration as the store's callers read it.
 */
package deviceid;

import config.SdkConfigure;

public final class SdkConfig {
    public static final SdkConfig instance = new SdkConfig();

    private SdkConfig() {
    }

    /** The configured app key, "" before one is set. */
    public String currentKey() {
        String key = SdkConfigure.appKey;
        return key == null ? "" : key;
    }
}
