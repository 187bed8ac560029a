/*
 * Checks the JPush channel between MainActivity and Dart. setupSDK answers true and pushes the
 * registration ID to Dart. A notification task sends a jump request with a product ID, but only
 * while a channel is set.
 */
package com.ls.yinshu_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.bridge.TaskDispatcher;
import app.bridge2.BridgeUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.List;
import java.util.Map;

import methodcall.ChannelCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setupSdkReportsTheRegistrationIdToDart() {
        Dart dart = new Dart().listen(MainActivity.JPUSH_CHANNEL);
        BridgeUtils.reportRegistrationId(app);
        // Reporting before Dart has called setupSDK sends nothing.
        assertTrue(dart.received.isEmpty());

        assertEquals(List.of(true), dart.call(MainActivity.JPUSH_CHANNEL, "setupSDK", null));
        ChannelCall call = (ChannelCall) dart.received.get(0);
        assertEquals("registerJPush", call.method);
        String id = (String) ((Map<?, ?>) call.arguments).get("registerId");
        assertFalse(id.isEmpty());
        assertEquals(JPushInterface.getRegistrationID(app), id);

        // A second activity is expected to send the same ID, so the ID outlives the first
        // activity.
        Dart restarted = new Dart().listen(MainActivity.JPUSH_CHANNEL);
        restarted.call(MainActivity.JPUSH_CHANNEL, "setupSDK", null);
        assertEquals(Map.of("registerId", id), ((ChannelCall) restarted.received.get(0)).arguments);
        // stopPush gets a null reply instead of staying pending.
        assertNull(restarted.call(MainActivity.JPUSH_CHANNEL, "stopPush", null));
    }

    @Test
    public void notificationTapJumpsToTheProduct() {
        Dart dart = new Dart().listen(MainActivity.JPUSH_CHANNEL);
        new TaskDispatcher(0, "p-42").run();
        ChannelCall call = (ChannelCall) dart.received.get(0);
        assertEquals("jumpToDetail", call.method);
        assertEquals(Map.of("productId", "p-42"), call.arguments);

        // With the static channel cleared, the dispatcher has nowhere to send, so the list keeps
        // its single message.
        BridgeUtils.setMethodChannel(null);
        new TaskDispatcher(0, "p-43").run();
        assertEquals(1, dart.received.size());
    }
}
