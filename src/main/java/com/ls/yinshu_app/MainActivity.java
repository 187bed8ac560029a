/*
 * Wires the Flutter side to native code when created. It stores itself in the static active field
 * for the WeChat entry activities, initialises SpHelper, then registers three
 * PlatformChannelHandler channels with distinct modes, a push channel handed to BridgeUtils, an
 * event channel feeding eventSink, webview instance tracking with cookie handling, and a receiver
 * for pay-result broadcasts. The entry activities reach it through active to call ensureWxApi and
 * answer pendingResult. onDestroy reverses the receiver registration and releases active.
 */
package com.ls.yinshu_app;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.bridge.AppBroadcastReceiver;
import app.bridge.FinalizationListener;
import app.bridge.PlatformChannelHandler;
import app.bridge.PluginProvider;
import app.bridge2.BridgeUtils;
import app.plugin.ResultSink;
import app.webview.InstanceManager;
import app.webview.InstanceManagerApi;

import callresult.ChannelResult;

import channel.PlatformChannel;

import cn.jiguang.commons.util.SpHelper;

import codec.StandardCodec;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Collections;

import methodcall.ChannelCall;

import webview.CookieManagerApi;

/**
 * The start: registers every channel of the app on the engine's messenger.
 */
public class MainActivity extends Activity {
    /**
     * Each name must match the channel name used on the Dart side, or messages find no handler.
     */
    public static final String INIT_CHANNEL = "com.ls.yinshu_app/init";
    public static final String WECHAT_CHANNEL = "com.ls.yinshu_app/wechat";
    public static final String PLATFORM_CHANNEL = "com.ls.yinshu_app/platform";
    public static final String JPUSH_CHANNEL = "com.ls.yinshu_app/jpush";
    public static final String EVENT_CHANNEL = "com.ls.yinshu_app/events";
    /**
     * WXPayEntryActivity broadcasts with this same constant, which is how pay outcomes reach
     * payReceiver.
     */
    public static final String PAY_RESULT_ACTION = "com.ls.yinshu_app.WX_PAY_RESULT";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /** How often, in ms, the webview instances that were collected are dropped. */
    public static final long WEBVIEW_CLEAR_INTERVAL = 3000;

    /** The started activity, which WeChat's entry activities answer. */
    public static MainActivity active;

    public final FlutterEngine flutterEngine = new FlutterEngine();
    public ResultSink eventSink;
    public IWXAPI wxApi;
    /**
     * Holds at most one call awaiting a WeChat answer; WXEntryActivity answers it and sets it back
     * to null.
     */
    public ChannelResult pendingResult;
    /** The webview instances that Dart knows by identifier. */
    public InstanceManager instanceManager;
    private AppBroadcastReceiver payReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so an entry activity started from here can already find this instance.
        active = this;
        // Must come before anything that calls SpHelper.getInstance, which throws until init has
        // run.
        SpHelper.init(this);
        channel(INIT_CHANNEL).setHandler(new PlatformChannelHandler(this, 0));
        channel(WECHAT_CHANNEL).setHandler(new PlatformChannelHandler(this, 1));
        channel(PLATFORM_CHANNEL).setHandler(new PlatformChannelHandler(this, 2));
        PlatformChannel jpush = channel(JPUSH_CHANNEL);
        jpush.setHandler(new PluginProvider(this, 0));
        // The push channel is also handed to BridgeUtils, so code outside this activity can send
        // on it.
        BridgeUtils.setMethodChannel(jpush);
        // Dart's "listen" hands its sink to eventSink; "cancel" drops it.
        flutterEngine.setMessageHandler(EVENT_CHANNEL, (message, reply) -> {
            boolean listen = "listen".equals(((ChannelCall) message).method);
            // The sink sends each event back on the same channel name without waiting for a reply,
            // and a null sink means nobody listens.
            eventSink = listen ? event -> flutterEngine.send(EVENT_CHANNEL, event, null) : null;
            // Answers every listen or cancel with a one-element list holding null.
            reply.reply(Collections.singletonList(null));
        });
        instanceManager = new InstanceManager(
                new FinalizationListener(new InstanceManagerApi(flutterEngine)), WEBVIEW_CLEAR_INTERVAL);
        BridgeUtils.setUpCookieManager(flutterEngine, new CookieManagerApi(instanceManager));
        payReceiver = new AppBroadcastReceiver(0, this);
        // Not exported, so only broadcasts from this app arrive; WXPayEntryActivity sets its
        // package on the intent for this reason.
        ContextCompat.registerReceiver(this, payReceiver, new IntentFilter(PAY_RESULT_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(payReceiver);
        // Tells the instance manager to stop its periodic clearing of collected webview instances.
        instanceManager.finalizationStopped = true;
        // A newer MainActivity may already have replaced active, and that one must not be cleared.
        if (active == this) {
            active = null;
        }
        super.onDestroy();
    }

    private PlatformChannel channel(String name) {
        // Each channel gets its own StandardCodec of kind 0 on the same engine.
        return new PlatformChannel(flutterEngine, name, new StandardCodec(0), null, 0);
    }

    /**
     * Creates the WeChat API and registers the app with WeChat once.
     */
    public void ensureWxApi() {
        // Created lazily and only once, so repeated calls from entry activities do not register
        // the app again.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
            wxApi.registerApp(WECHAT_APP_ID);
        }
    }
}
