/*
 * Robolectric tests of the cookie manager API that MainActivity registers on its Flutter engine,
 * driven from the engine's peer as the Dart side would. send posts an argument list on the named
 * CookieManager pigeon channel and returns whatever reached the reply callback. If no reply
 * arrived before send returned, it returns "no reply" instead.
 */
package webview;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.webkit.CookieManager;
import android.webkit.WebView;
import app.bridge2.BridgeUtils;
import com.ls.yinshu_app.MainActivity;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.Arrays;
import java.util.List;
import messaging.BinaryMessenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieHandlerTest {
    private static final String URL = "https://example.com";

    private static Object send(BinaryMessenger dart, String method, Object... args) {
        Object[] out = {"no reply"};
        dart.send("dev.flutter.pigeon.webview_flutter_android.CookieManager." + method, Arrays.asList(args),
                reply -> out[0] = reply);
        return out[0];
    }

    /**
     * Each test sets up a fresh MainActivity whose engine holds the handlers; dart is the other
     * end of that engine.
     */
    private final MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final FlutterEngine dart = app.flutterEngine.peer;

    @Test
    public void setsAndRemovesCookies() {
        // Successful replies are one-element lists wrapping the result; instance registers the
        // shared CookieManager under id 3.
        assertEquals(singletonList(null), send(dart, "instance", 3L));
        assertSame(CookieManager.getInstance(), app.instanceManager.strongInstances.get(3L));
        assertEquals(singletonList(null), send(dart, "setCookie", 3L, URL, "a=1"));
        assertEquals("a=1", CookieManager.getInstance().getCookie(URL));
        // removeAllCookies replies true and leaves no cookie for the URL.
        assertEquals(singletonList(true), send(dart, "removeAllCookies", 3L));
        assertNull(CookieManager.getInstance().getCookie(URL));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        assertEquals(singletonList(null), send(dart, "setAcceptThirdPartyCookies", 3L, webView, true));
    }

    @Test
    public void unknownInstanceRepliesWithError() {
        // Id 2 was never registered, so the reply is a three-element error list that starts with
        // the exception class name.
        List<?> error = (List<?>) send(dart, "setCookie", 2L, URL, "a=1");
        assertEquals(3, error.size());
        assertEquals("IllegalStateException", error.get(0));
    }

    @Test
    public void nullApiLeavesChannelsWithoutHandler() {
        // A null API clears the handlers, so a send gets a null reply rather than the "no reply"
        // marker.
        BridgeUtils.setUpCookieManager(app.flutterEngine, null);
        assertNull(send(dart, "instance", 3L));
    }
}
