/*
 * A service binding that ZuiIdProvider keeps: the context, the service interface once connected,
 * and the connection; kind names what it binds.
 */
package android.support.v4.media.session;

public final class ServiceBinding {
    public final int kind;
    public volatile Object context;
    public volatile Object service;
    public volatile Object connection;

    public ServiceBinding(int kind) {
        this.kind = kind;
    }
}
