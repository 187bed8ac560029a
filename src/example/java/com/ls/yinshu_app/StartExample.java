/*
 * Runs MainActivity under Robolectric and uses the activity's flutterEngine.peer as the Dart side
 * of its channels. The test first installs handlers on the JPush and event channels, so calls the
 * app makes into Dart during the test are printed. It then sends one method call on each app
 * channel, plus a raw message on a webview pigeon channel, and prints each reply.
 */
package com.ls.yinshu_app;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;

import methodcall.ChannelCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start: launches MainActivity under Robolectric and plays the Dart side, sending one
 * method call on each channel and printing each reply and each method the app invokes on Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine dart = activity.flutterEngine.peer;
        // Registered before any call is sent, so an invoke caused by listen or setupSDK is
        // printed. The handler never calls reply, so a callback the app passed gets no answer.
        dart.setMessageHandler(MainActivity.JPUSH_CHANNEL, (message, reply) -> {
            ChannelCall call = (ChannelCall) message;
            System.out.println("app -> dart " + call.method + " " + call.arguments);
        });
        dart.setMessageHandler(MainActivity.EVENT_CHANNEL,
                (event, reply) -> System.out.println("event -> dart " + event));
        // listen goes first, so the app has an event sink before the other calls run and can emit
        // events.
        call(dart, MainActivity.EVENT_CHANNEL, "listen", null);
        call(dart, MainActivity.INIT_CHANNEL, "initUmeng", null);
        call(dart, MainActivity.WECHAT_CHANNEL, "isWeChatInstalled", null);
        call(dart, MainActivity.WECHAT_CHANNEL, "getWeChatVersion", null);
        call(dart, MainActivity.PLATFORM_CHANNEL, "userAgent", null);
        call(dart, MainActivity.PLATFORM_CHANNEL, "deviceId", null);
        call(dart, MainActivity.JPUSH_CHANNEL, "setupSDK", null);
        String cookies = "dev.flutter.pigeon.webview_flutter_android.CookieManager.instance";
        // Sends the raw one-element list [0L] with no ChannelCall wrapper, and prints whatever
        // reply comes back.
        dart.send(cookies, List.of(0L), reply -> System.out.println(cookies + " [0] -> " + reply));
    }

    /**
     * Wraps method and arguments in a ChannelCall and prints channel, method and reply. Every call
     * in start passes null arguments.
     */
    private static void call(FlutterEngine dart, String channel, String method, Object arguments) {
        dart.send(channel, new ChannelCall(method, arguments),
                reply -> System.out.println(channel + " " + method + " -> " + reply));
    }
}
