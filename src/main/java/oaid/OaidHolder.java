/*
 * The HeyTap OpenID service once connected; a reader waits on lock until the connection sets it.
 */
package oaid;

public final class OaidHolder {
    public volatile Object service;
    public final Object lock = new Object();
}
