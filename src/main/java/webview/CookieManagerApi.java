/*
 * Maps Dart's cookie calls onto the platform's CookieManager. instance registers the manager with
 * the InstanceManager under the given identifier. setCookie, removeAllCookies and
 * setAcceptThirdPartyCookies look it up in strongInstances by that identifier and forward the
 * call. An identifier never registered makes those three throw IllegalStateException, which
 * CookieHandler turns into an error reply.
 */
package webview;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import app.webview.InstanceManager;
import codec.StandardCodec;
import messaging.MessageCodec;

/**
 * Dart's CookieManager calls, run on the platform's CookieManager. The instance call adds it to
 * the app's InstanceManager under an identifier; the other calls name the instance by that
 * identifier.
 */
public class CookieManagerApi {
    /** What the cookie channels share. */
    public static final class Registrar {
        public final MessageCodec<Object> codec = new StandardCodec(1);
        public final InstanceManager instanceManager;

        Registrar(InstanceManager instanceManager) {
            this.instanceManager = instanceManager;
        }
    }

    public final Registrar pigeonRegistrar;

    public CookieManagerApi(InstanceManager instanceManager) {
        pigeonRegistrar = new Registrar(instanceManager);
    }

    public void instance(long identifier) {
        pigeonRegistrar.instanceManager.addDartCreatedInstance(CookieManager.getInstance(), identifier);
    }

    /**
     * A missing entry throws instead of returning null. For example, setCookie(7, ...) before
     * instance(7) fails with "No CookieManager with identifier 7".
     */
    private CookieManager get(long identifier) {
        CookieManager manager = (CookieManager) pigeonRegistrar.instanceManager.strongInstances.get(identifier);
        if (manager == null) {
            throw new IllegalStateException("No CookieManager with identifier " + identifier);
        }
        return manager;
    }

    public void setCookie(long identifier, String url, String value) {
        get(identifier).setCookie(url, value);
    }

    /**
     * Returns at once. The platform calls callback later, with whether any cookies were removed.
     */
    public void removeAllCookies(long identifier, ValueCallback<Boolean> callback) {
        get(identifier).removeAllCookies(callback);
    }

    public void setAcceptThirdPartyCookies(long identifier, WebView webView, boolean accept) {
        get(identifier).setAcceptThirdPartyCookies(webView, accept);
    }
}
