/*
 * Starts MainActivity once and checks that each channel answers a basic call at once. On the event
 * channel, listen sets the activity's eventSink and cancel clears it.
 */
package com.ls.yinshu_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startAnswersOnEveryChannel() {
        Dart dart = new Dart();
        // Successful replies arrive as a list holding the result.
        assertEquals(List.of("ok"), dart.call(MainActivity.INIT_CHANNEL, "initUmeng", null));
        assertEquals(List.of(false), dart.call(MainActivity.WECHAT_CHANNEL, "isWeChatInstalled", null));
        assertTrue(dart.call(MainActivity.PLATFORM_CHANNEL, "deviceId", null) instanceof List);
        assertEquals(List.of(true), dart.call(MainActivity.JPUSH_CHANNEL, "setupSDK", null));
        dart.call(MainActivity.EVENT_CHANNEL, "listen", null);
        assertNotNull(dart.activity.eventSink);
        dart.call(MainActivity.EVENT_CHANNEL, "cancel", null);
        assertNull(dart.activity.eventSink);
    }
}
