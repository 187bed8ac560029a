package webview;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import codec.StandardCodec;
import java.util.HashMap;
import java.util.Map;
import messaging.MessageCodec;

/**
 * Dart's CookieManager calls, run on the platform's CookieManager. The instance call binds an
 * identifier to it; the other calls name the instance by that identifier.
 */
public class CookieManagerApi {
    /** What the cookie channels share. */
    public static final class Registrar {
        public final MessageCodec<Object> codec = new StandardCodec(1);
    }

    public final Registrar pigeonRegistrar = new Registrar();
    private final Map<Long, CookieManager> instances = new HashMap<>();

    public synchronized void instance(long identifier) {
        instances.put(identifier, CookieManager.getInstance());
    }

    private synchronized CookieManager get(long identifier) {
        CookieManager manager = instances.get(identifier);
        if (manager == null) {
            throw new IllegalStateException("No CookieManager with identifier " + identifier);
        }
        return manager;
    }

    public void setCookie(long identifier, String url, String value) {
        get(identifier).setCookie(url, value);
    }

    public void removeAllCookies(long identifier, ValueCallback<Boolean> callback) {
        get(identifier).removeAllCookies(callback);
    }

    public void setAcceptThirdPartyCookies(long identifier, WebView webView, boolean accept) {
        get(identifier).setAcceptThirdPartyCookies(webView, accept);
    }
}
