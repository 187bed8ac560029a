/*
 * A holder of three values for the service binding that created it (ZuiIdProvider: the context,
 * the service interface once connected, the connection); a names its kind.
 */
package android.support.v4.media.session;

public final class t {
    public final int a;
    public volatile Object b;
    public volatile Object c;
    public volatile Object d;

    public t(int kind) {
        this.a = kind;
    }
}
