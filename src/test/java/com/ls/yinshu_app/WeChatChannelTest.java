/*
 * Tests the WeChat channel against a WeChat package registered in the shadow package manager.
 * Install and version checks read that package's meta-data, share and pay calls end in an activity
 * started with the request in its extras, and pay answers come back through WXPayEntryActivity. A
 * local HTTP server provides a cover image, so the share path can download it and attach a
 * thumbnail. Requests may be sent after background work, so tests poll for the started activity
 * instead of reading it once.
 */
package com.ls.yinshu_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.ls.yinshu_app.wxapi.WXEntryActivity;
import com.ls.yinshu_app.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatChannelTest {
    private static final String WECHAT = MainActivity.WECHAT_CHANNEL;
    /**
     * Put into the package meta-data and expected back unchanged from getWeChatVersion.
     */
    private static final int SDK_VERSION = 0x28000000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mutable copies, because some tests add or remove keys. JUnit builds them anew for each test.
     */
    private final Map<String, Object> page = new HashMap<>(Map.of(
            "url", "https://example.com/p", "title", "T", "description", "D", "scene", "timeline"));
    private final Map<String, Object> pay = new HashMap<>(Map.of("partner_id", "p1", "prepay_id", "wx1",
            "package_val", "Sign=WXPay", "nonce_str", "n1", "timestamp", "1700000000", "sign", "s1"));

    @Before
    public void withoutNetworkLookups() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[0];
    }

    /**
     * Registers the package with meta-data keys for the open SDK version and the pay entry class.
     * Until it is called, the channel reports WeChat as missing with version 0.
     */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", SDK_VERSION);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.PayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Polls up to 100 times at 50 ms intervals, about five seconds in all. Each pass idles the
     * main looper so that work posted back from a background thread can run. It returns the extras
     * of the first started activity, or fails.
     */
    private Bundle awaitRequest() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent.getExtras();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request sent to WeChat");
    }

    @Test
    public void versionAndInstalledFollowTheWeChatPackage() {
        Dart dart = new Dart();
        assertEquals(List.of(false), dart.call(WECHAT, "isWeChatInstalled", null));
        assertEquals(List.of(0), dart.call(WECHAT, "getWeChatVersion", null));
        installWeChat();
        assertEquals(List.of(true), dart.call(WECHAT, "isWeChatInstalled", null));
        assertEquals(List.of(SDK_VERSION), dart.call(WECHAT, "getWeChatVersion", null));
    }

    @Test
    public void shareSendsTheWebPageWithItsCover() throws Exception {
        installWeChat();
        Dart dart = new Dart();
        dart.call(WECHAT, "shareToWeChat", page);
        Bundle request = awaitRequest();
        assertEquals("T", request.getString("_wxobject_title"));
        assertEquals("D", request.getString("_wxobject_description"));
        assertEquals("https://example.com/p", request.getString("_wxwebpageobject_webpageUrl"));
        // The "timeline" scene in the arguments becomes the SDK's timeline scene constant.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getInt("_wxapi_sendmessagetowx_req_scene"));

        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port on the loopback address, and the URL is built
        // from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        try {
            page.put("coverUrl", base + "/cover.png");
            dart.call(WECHAT, "shareToWeChat", page);
            byte[] thumb = awaitRequest().getByteArray("_wxobject_thumbdata");
            // The 400 × 300 PNG comes back as thumbnail bytes, at most 32 × 1024 = 32768 of them,
            // that start with the JPEG start-of-image marker, so the cover is re-encoded as JPEG.
            assertTrue(thumb.length > 0 && thumb.length <= 32 * 1024);
            assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {thumb[0], thumb[1]});

            // No context serves this path, so the download fails. The share still goes out, only
            // without a thumbnail.
            page.put("coverUrl", base + "/missing.png");
            dart.call(WECHAT, "shareToWeChat", page);
            Bundle uncovered = awaitRequest();
            assertEquals("T", uncovered.getString("_wxobject_title"));
            assertNull(uncovered.getByteArray("_wxobject_thumbdata"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void payRequestSendsAPayReqAndTheReplyAnswersIt() throws Exception {
        installWeChat();
        Dart dart = new Dart();
        // The result is parked rather than answered, so the reply is still the "pending" marker.
        assertEquals("pending", dart.call(WECHAT, "payRequest", pay));
        Bundle request = awaitRequest();
        assertEquals("p1", request.getString("_wxapi_payreq_partnerid"));
        assertEquals("wx1", request.getString("_wxapi_payreq_prepayid"));
        assertEquals("s1", request.getString("_wxapi_payreq_sign"));
        // Arguments wrapped under "params" are accepted as well.
        dart.call(WECHAT, "payRequest", Map.of("params", pay));
        assertEquals("1700000000", awaitRequest().getString("_wxapi_payreq_timestamp"));

        WXEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        // dart.reply holds the reply to the latest call, the second payRequest. The response
        // answers it with a map carrying errCode and clears the parked result.
        Map<?, ?> answer = (Map<?, ?>) ((List<?>) dart.reply).get(0);
        assertEquals(0, answer.get("errCode"));
        assertNull(dart.activity.pendingResult);
    }

    @Test
    public void payResultReachesTheEventSinkOnlyWhileDartListens() {
        Dart dart = new Dart().listen(MainActivity.EVENT_CHANNEL);
        WXEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // A PayResp with the default errCode of 0. Before Dart calls listen there is no event
        // sink, so nothing is sent.
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dart.received.isEmpty());

        dart.call(MainActivity.EVENT_CHANNEL, "listen", null);
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        // Once Dart is listening, the same response becomes a pay event reporting success.
        assertEquals(List.of(Map.of("type", "pay", "result", "success", "success", true)), dart.received);
    }

    @Test
    public void badArgumentsAreRefused() {
        Dart dart = new Dart();
        page.remove("url");
        // A missing url or title, a non-map argument and an empty sign each give INVALID_ARGS, and
        // an unknown method gets a null reply.
        assertEquals("INVALID_ARGS", ((List<?>) dart.call(WECHAT, "shareToWeChat", page)).get(0));
        page.put("url", "https://example.com/p");
        page.remove("title");
        assertEquals("INVALID_ARGS", ((List<?>) dart.call(WECHAT, "shareToWeChat", page)).get(0));
        assertEquals("INVALID_ARGS", ((List<?>) dart.call(WECHAT, "shareToWeChat", "x")).get(0));
        pay.put("sign", "");
        assertEquals("INVALID_ARGS", ((List<?>) dart.call(WECHAT, "payRequest", pay)).get(0));
        assertNull(dart.call(WECHAT, "login", null));
    }
}
