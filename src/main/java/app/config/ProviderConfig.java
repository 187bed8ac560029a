/*
 * Holds one provider setting, an int version fixed at construction.
 */
package app.config;

public final class ProviderConfig {
    public final int version;

    public ProviderConfig(int version) {
        this.version = version;
    }
}
