/*
 * Handles method-channel calls from the app's UI layer natively, with the `kind` fixed at
 * construction picking one of three method sets. Kind 0 answers "initUmeng" by running a one-time
 * analytics SDK setup, mostly through reflection over optional libraries. Kind 1 reports WeChat
 * status and sends share and pay requests. Any other kind serves user agent, device id, opening
 * URLs and APK installs. Initialization state is shared through static fields of `SdkConfigure`
 * and `AgentState`, read and written under their locks. WeChat share and pay store the result in
 * the activity's `pendingResult` instead of answering it here.
 */
package app.bridge;

import agent.AgentState;

import analytics.AnalyticsAgent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.core.content.FileProvider;

import asms.AsmsEntry;

import callhandler.ChannelHandler;

import callresult.ChannelResult;

import com.ls.yinshu_app.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import config.CompatWarningThread;
import config.SdkConfigure;

import dispatch.EventDispatcher;

import errors.ErrorReporter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import logging.SdkLog;

import methodcall.ChannelCall;

import org.json.JSONObject;

import receiver.EventReceiver;

import sdkinfo.SdkFlags;

import storage.DeviceStore;

import trigger.FirstResumeTrigger;

/**
 * Holds no state of its own besides the two final fields, so one instance per kind can be
 * registered once and reused for every call on its channel.
 */
public final class PlatformChannelHandler implements ChannelHandler {
    /**
     * Selects the method set in `onMethodCall`: 0 for SDK initialization, 1 for WeChat, and any
     * other value for the platform utilities.
     */
    public final int kind;
    /**
     * Used as the `Context` in the kind 0 and default branches, and in kind 1 as the owner of
     * `wxApi`, `ensureWxApi` and `pendingResult`.
     */
    public final MainActivity activity;

    public PlatformChannelHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Dispatches on `kind` first and then on `call.method`. Every branch ends with a plain return,
     * so no case falls through into the next.
     */
    @Override
    public final void onMethodCall(ChannelCall call, ChannelResult result) {
        switch (kind) {
            case 0: {
                Context context = activity;
                // Only "initUmeng" is served on this channel. Every other method name gets
                // `notImplemented`.
                if ("initUmeng".equals(call.method)) {
                    // Sends event 32800 with no payload through the receiver's callback before the
                    // policy flags below are written.
                    EventDispatcher.send(context, 32800, EventReceiver.getInstance(context).callback, null);
                    // Both flags are written together under `policyLock`, so readers that also
                    // lock it, like the pre-init check further down, never see one set without the
                    // other.
                    synchronized (SdkConfigure.policyLock) {
                        SdkConfigure.policyGrantInvoked = 1;
                        SdkConfigure.policyGrantResult = 1;
                    }
                    // Forwards the grant result just stored (1) as the payload of event 32792.
                    EventDispatcher.send(context, 32792, EventReceiver.getInstance(context).callback, SdkConfigure.policyGrantResult);
                    // The remaining setup runs only while `initialized` is false. That flag is set
                    // only after a run that reaches the final setup, so a run that clears
                    // `finishSetup` leaves it false and a later "initUmeng" call tries again.
                    if (!SdkConfigure.initialized) {
                        // Remote config and the final setup are skipped when the SDK library is missing or pre-init failed
                        boolean finishSetup = true;
                        // Any Throwable inside this block is swallowed and `finishSetup` keeps its
                        // current value. A throw that happens after the pre-init check therefore
                        // still lets the final setup below run.
                        try {
                            Context applicationContext = context.getApplicationContext();
                            Class<?> umengCommonClass = AsmsEntry.class;
                            if (umengCommonClass == null) {
                                Log.e("UMConfigure", "--->>> SDK 初始化失败，请检查是否集成umeng-asms-1.2.x.aar库。<<<--- ");
                                // The second constructor argument differs per failed check: 0
                                // here, 1 for the push class check and 2 for the share class
                                // check.
                                new CompatWarningThread(applicationContext, 0).start();
                                finishSetup = false;
                            } else {
                                // Looks the push class up by name, so the check is skipped when
                                // that library is not on the classpath; `pushAgentClass` then
                                // stays null.
                                Class<?> pushAgentClass = null;
                                try {
                                    try {
                                        pushAgentClass = Class.forName("com.umeng.message.PushAgent");
                                    } catch (ClassNotFoundException ignore) {
                                    }
                                    if (pushAgentClass != null) {
                                        // Compatible SDK versions declare an isZyb marker field
                                        boolean hasZybFlag = false;
                                        try {
                                            // `getDeclaredField` throws `NoSuchFieldException`
                                            // instead of returning null, so a missing field is
                                            // detected by the catch leaving `hasZybFlag` false.
                                            if (pushAgentClass.getDeclaredField("isZyb") != null) {
                                                hasZybFlag = true;
                                            }
                                        } catch (Throwable ignore) {
                                        }
                                        // Logs and starts the warning thread only when the class
                                        // exists but lacks the marker field. An absent class
                                        // produces no warning.
                                        if (!hasZybFlag) {
                                            Log.e("UMLog", "基础组件库9.3.x版本仅支持6.2.0及更高版本推送SDK、7.1.0及更高版本分享SDK。");
                                            new CompatWarningThread(applicationContext, 1).start();
                                        }
                                    }
                                } catch (Throwable ignore) {
                                }
                                // Same marker check as above, applied to the share API class.
                                Class<?> umShareApiClass = null;
                                try {
                                    try {
                                        umShareApiClass = Class.forName("com.umeng.socialize.UMShareAPI");
                                    } catch (ClassNotFoundException ignore) {
                                    }
                                    if (umShareApiClass != null) {
                                        boolean hasZybFlag = false;
                                        try {
                                            if (umShareApiClass.getDeclaredField("isZyb") != null) {
                                                hasZybFlag = true;
                                            }
                                        } catch (Throwable ignore) {
                                        }
                                        if (!hasZybFlag) {
                                            Log.e("UMLog", "基础组件库9.3.x版本仅支持6.2.0及更高版本推送SDK、7.1.0及更高版本分享SDK。");
                                            new CompatWarningThread(applicationContext, 2).start();
                                        }
                                    }
                                } catch (Throwable ignore) {
                                }
                                boolean preInitialized;
                                // `preInitDone` is read under `preInitLock` both before and after
                                // `preInit`, so a pre-init finished on another thread is seen
                                // without calling it twice.
                                synchronized (SdkConfigure.preInitLock) {
                                    preInitialized = SdkConfigure.preInitDone;
                                }
                                if (!preInitialized) {
                                    SdkConfigure.preInit(applicationContext);
                                    synchronized (SdkConfigure.preInitLock) {
                                        preInitialized = SdkConfigure.preInitDone;
                                    }
                                }
                                // If pre-init still has not completed, the method skips all SDK
                                // setup and the final step. The call still answers "ok", but
                                // `initialized` stays false.
                                if (!preInitialized) {
                                    finishSetup = false;
                                } else {
                                    String appKey = SdkConfigure.appKey;
                                    // Stores the app key under "appkey" only when both context and
                                    // key are non-null. A storage failure is reported through
                                    // `ErrorReporter` and does not stop the remaining steps.
                                    if (applicationContext != null && appKey != null) {
                                        try {
                                            DeviceStore.putString(applicationContext, "appkey", appKey);
                                        } catch (Exception e) {
                                            ErrorReporter.report(applicationContext, e);
                                        } catch (Throwable th) {
                                            ErrorReporter.report(applicationContext, th);
                                        }
                                    }
                                    // `lastAppKey` stays null when there is no context or the read
                                    // fails, which makes the comparison below treat any non-empty
                                    // key as changed.
                                    String lastAppKey = null;
                                    if (applicationContext != null) {
                                        try {
                                            lastAppKey = DeviceStore.getString(applicationContext, "last_appkey");
                                        } catch (Exception e) {
                                            ErrorReporter.report(applicationContext, e);
                                        } catch (Throwable th) {
                                            ErrorReporter.report(applicationContext, th);
                                        }
                                    }
                                    // Rewrites "last_appkey" only when the key changed. For
                                    // example, stored "A" with current "B" writes "B", while
                                    // stored "B" with current "B" writes nothing. An empty or null
                                    // current key never writes.
                                    if (!TextUtils.isEmpty(SdkConfigure.appKey) && !SdkConfigure.appKey.equals(lastAppKey)) {
                                        String newAppKey = SdkConfigure.appKey;
                                        if (applicationContext != null && newAppKey != null) {
                                            try {
                                                DeviceStore.putString(applicationContext, "last_appkey", newAppKey);
                                            } catch (Exception e) {
                                                ErrorReporter.report(applicationContext, e);
                                            } catch (Throwable th) {
                                                ErrorReporter.report(applicationContext, th);
                                            }
                                        }
                                    }
                                    // Persists the channel under "channel" with the same null
                                    // guards and error reporting as the app key.
                                    String channel = SdkConfigure.channel;
                                    if (applicationContext != null && channel != null) {
                                        try {
                                            DeviceStore.putString(applicationContext, "channel", channel);
                                        } catch (Exception e) {
                                            ErrorReporter.report(applicationContext, e);
                                        } catch (Throwable th) {
                                            ErrorReporter.report(applicationContext, th);
                                        }
                                    }
                                    try {
                                        // `getDeclaredMethod` finds non-public methods, and
                                        // `setAccessible(true)` is what allows invoking them.
                                        // These calls share one try, so the first throw skips
                                        // every later step in it.
                                        Method initMethod = AnalyticsAgent.class.getDeclaredMethod("init", Context.class);
                                        if (initMethod != null) {
                                            initMethod.setAccessible(true);
                                            initMethod.invoke(AnalyticsAgent.class, applicationContext);
                                            // The first-resume trigger is started only when the
                                            // "header_first_resume" switch is enabled. Otherwise
                                            // the method only logs that it is disabled.
                                            if (AgentState.isEnabled("header_first_resume")) {
                                                SdkLog.info("MobclickRT", "--->>> FirstResumeTrigger enabled.");
                                                FirstResumeTrigger.getInstance(applicationContext).start();
                                            } else {
                                                SdkLog.info("MobclickRT", "--->>> FirstResumeTrigger disabled.");
                                            }
                                        }
                                        // Throws `ClassNotFoundException` when the game agent
                                        // class is absent. That skips both the game scenario call
                                        // and the exception-catch switch below.
                                        Class.forName("com.umeng.analytics.game.UMGameAgent");
                                        Method gameScenarioMethod = AnalyticsAgent.class.getDeclaredMethod("setGameScenarioType", Context.class);
                                        if (gameScenarioMethod != null) {
                                            gameScenarioMethod.setAccessible(true);
                                            gameScenarioMethod.invoke(AnalyticsAgent.class, applicationContext);
                                        }
                                        // Disables exception catching only when the
                                        // `SdkFlags.flags` string contains "e"; `indexOf` returns
                                        // -1 otherwise.
                                        if (SdkFlags.flags.indexOf("e") >= 0) {
                                            Method disableCatchMethod = AnalyticsAgent.class.getDeclaredMethod("disableExceptionCatch");
                                            if (disableCatchMethod != null) {
                                                disableCatchMethod.setAccessible(true);
                                                disableCatchMethod.invoke(AnalyticsAgent.class);
                                            }
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                    try {
                                        // Pushes the current app key and channel into the message
                                        // library's preferences object. It gets that object from
                                        // its static-style `getInstance(Context)` and stops at the
                                        // first missing class or method, since only Exception is
                                        // caught.
                                        Class<?> msgSharedPrefsClass = Class.forName("com.umeng.message.MessageSharedPrefs");
                                        Method getInstanceMethod = msgSharedPrefsClass.getDeclaredMethod("getInstance", Context.class);
                                        if (getInstanceMethod != null) {
                                            Object prefsObj = getInstanceMethod.invoke(msgSharedPrefsClass, applicationContext);
                                            if (prefsObj != null) {
                                                Method setAppKeyMethod = msgSharedPrefsClass.getDeclaredMethod("setMessageAppKey", String.class);
                                                if (setAppKeyMethod != null) {
                                                    setAppKeyMethod.setAccessible(true);
                                                    setAppKeyMethod.invoke(prefsObj, SdkConfigure.appKey);
                                                }
                                                Method setChannelMethod = msgSharedPrefsClass.getDeclaredMethod("setMessageChannel", String.class);
                                                if (setChannelMethod != null) {
                                                    setChannelMethod.setAccessible(true);
                                                    setChannelMethod.invoke(prefsObj, SdkConfigure.channel);
                                                }
                                                String appSecret = null;
                                                if (!TextUtils.isEmpty(null)) {
                                                    Method setAppSecretMethod = msgSharedPrefsClass.getDeclaredMethod("setMessageAppSecret", String.class);
                                                    if (setAppSecretMethod != null) {
                                                        setAppSecretMethod.setAccessible(true);
                                                        setAppSecretMethod.invoke(prefsObj, appSecret);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ignore) {
                                    }
                                    Class<?> shareApiClass = null;
                                    // Sets the share API's public APPKEY field and then calls its
                                    // `init(Context, String)`. The inner catch keeps a failed
                                    // field write from blocking `init`.
                                    try {
                                        try {
                                            shareApiClass = Class.forName("com.umeng.socialize.UMShareAPI");
                                        } catch (ClassNotFoundException ignore) {
                                        }
                                        if (shareApiClass != null) {
                                            try {
                                                Field field = shareApiClass.getField("APPKEY");
                                                field.set("APPKEY", SdkConfigure.appKey);
                                            } catch (Exception ignore) {
                                            }
                                        }
                                        if (shareApiClass != null) {
                                            Method initShareApiMethod = shareApiClass.getDeclaredMethod("init", Context.class, String.class);
                                            if (initShareApiMethod != null) {
                                                initShareApiMethod.setAccessible(true);
                                                initShareApiMethod.invoke(shareApiClass, applicationContext, SdkConfigure.appKey);
                                            }
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                    try {
                                        // Each optional module below (error, crash, event facade,
                                        // tracker) is initialized in its own try, so a missing
                                        // library skips only that module.
                                        Class<?> errorStatApiClass = Class.forName("com.umeng.error.UMError");
                                        Method initErrorMethod = errorStatApiClass.getDeclaredMethod("init", Context.class);
                                        if (initErrorMethod != null) {
                                            initErrorMethod.setAccessible(true);
                                            initErrorMethod.invoke(errorStatApiClass, applicationContext);
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                    try {
                                        Class<?> crashApiClass = Class.forName("com.umeng.umcrash.UMCrash");
                                        // The crash module gets both the app key and the channel,
                                        // unlike the error module above, which receives only the
                                        // context.
                                        Method initCrashMethod = crashApiClass.getDeclaredMethod("init", Context.class, String.class, String.class);
                                        if (initCrashMethod != null) {
                                            initCrashMethod.setAccessible(true);
                                            initCrashMethod.invoke(crashApiClass, applicationContext, SdkConfigure.appKey, SdkConfigure.channel);
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                    try {
                                        // Invoked with a null receiver, so it succeeds only for a
                                        // static method. The first argument is declared as
                                        // `Application`, so an application context of another type
                                        // fails with `IllegalArgumentException`, which the catch
                                        // swallows.
                                        Method initFacadeMethod = Class.forName("com.umeng.vt.facade.EventFacade").getDeclaredMethod("init", Application.class, String.class, String.class, Integer.TYPE, String.class);
                                        if (initFacadeMethod != null) {
                                            initFacadeMethod.invoke(null, applicationContext, SdkConfigure.appKey, SdkConfigure.channel, 1, null);
                                            SdkLog.info("MobclickRT", "--->>>初始化 EventFacade 成功.");
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                    try {
                                        Method initTrackerMethod = Class.forName("com.umeng.vt.common.VTTracker").getDeclaredMethod("init", Application.class, String.class);
                                        if (initTrackerMethod != null) {
                                            initTrackerMethod.invoke(null, applicationContext, SdkConfigure.appKey);
                                            SdkLog.info("MobclickRT", "--->>>初始化 VTTracker 成功.");
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                    // Acquires and releases `initLock` without doing work. This
                                    // blocks until no other thread holds that lock.
                                    synchronized (SdkConfigure.initLock) {
                                    }
                                    // When pre-init is reported missing, it logs under
                                    // `policyLock` and sends event 32793 with a JSON of the flags.
                                    // With only this handler writing them, the payload is
                                    // {"preInitInvoked":0,"policyGrantInvoked":1,"policyGrantResult":1}.
                                    if (SdkConfigure.isPreInitMissing(applicationContext)) {
                                        synchronized (SdkConfigure.policyLock) {
                                            Log.e("UMConfigure", "检测到SDK初始化过程遗漏UMConfigure.preInit函数，请参考【友盟+】合规指南: https://developer.umeng.com/docs/119267/detail/182050");
                                            if (SdkConfigure.policyGrantResult == 0) {
                                                Log.e("UMConfigure", "检测到未调用隐私授权API，详情见：https://developer.umeng.com/docs/119267/detail/182050");
                                            }
                                            try {
                                                JSONObject privacyJson = new JSONObject();
                                                privacyJson.put("preInitInvoked", 0);
                                                privacyJson.put("policyGrantInvoked", SdkConfigure.policyGrantInvoked);
                                                privacyJson.put("policyGrantResult", SdkConfigure.policyGrantResult);
                                                EventDispatcher.send(applicationContext, 32793, EventReceiver.getInstance(applicationContext).callback, privacyJson);
                                            } catch (Throwable ignore) {
                                            }
                                        }
                                    }
                                    // Chooses between two follow-ups. The zero-packet path sends
                                    // event 32781 unconditionally; the normal path sends 32791
                                    // only if `AgentState.ready`, read under `readyLock`, is true.
                                    if (SdkConfigure.shouldSendZeroPacket(applicationContext)) {
                                        SdkLog.trace("MobclickRT", "--->>> 走零号报文发送逻辑");
                                        EventDispatcher.send(applicationContext, 32781, EventReceiver.getInstance(applicationContext).callback, null);
                                    } else {
                                        SdkLog.trace("MobclickRT", "--->>> 走正常逻辑.");
                                        boolean agentIsReady;
                                        synchronized (AgentState.readyLock) {
                                            agentIsReady = AgentState.ready;
                                        }
                                        if (agentIsReady) {
                                            EventDispatcher.send(applicationContext, 32791, EventReceiver.getInstance(applicationContext).callback, null);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable ignore) {
                        }
                        // Runs only when neither the library check nor pre-init cleared
                        // `finishSetup`. A throw elsewhere in the block above does not stop it.
                        if (finishSetup) {
                            try {
                                Context appCtx = context.getApplicationContext();
                                // Fetches the remote-config singleton and calls `init` on that
                                // instance. Any Exception is swallowed, so `finishInit` below
                                // still runs without remote config.
                                Class<?> remoteConfigClass = Class.forName("com.umeng.cconfig.UMRemoteConfig");
                                Method getInstanceMethod = remoteConfigClass.getDeclaredMethod("getInstance");
                                if (getInstanceMethod != null) {
                                    Object remoteConfigObj = getInstanceMethod.invoke(remoteConfigClass);
                                    if (remoteConfigObj != null) {
                                        Method initMethod = remoteConfigClass.getDeclaredMethod("init", Context.class);
                                        if (initMethod != null) {
                                            initMethod.setAccessible(true);
                                            initMethod.invoke(remoteConfigObj, appCtx);
                                        }
                                    }
                                }
                            } catch (Exception ignore) {
                            }
                            SdkConfigure.finishInit(context.getApplicationContext());
                            // `initialized` is set only after `finishInit` returns, so a throw
                            // from `finishInit` leaves it false and a later call repeats the
                            // setup.
                            if (!SdkConfigure.initialized) {
                                SdkConfigure.initialized = true;
                            }
                        }
                    }
                    // Answers "ok" whether setup ran fully, partly, or was skipped because it had
                    // already completed.
                    result.success("ok");
                } else {
                    result.notImplemented();
                }
                return;
            }
            // Kind 1 handles WeChat calls. Every method name is logged at error level before
            // dispatch.
            case 1: {
                MainActivity mainActivity = activity;
                Log.e("MainActivity", "WECHAT_PLUGIN: MethodChannel-" + call.method);
                // Set by each recognized branch. Those branches answer or store the result
                // themselves, and only an unrecognized method reaches `notImplemented` at the end.
                boolean implemented = false;
                if ("getWeChatVersion".equals(call.method)) {
                    implemented = true;
                    mainActivity.ensureWxApi();
                    // `ensureWxApi` may still leave `wxApi` null. In that case the reported
                    // support level is 0 rather than an error.
                    int api = mainActivity.wxApi != null ? mainActivity.wxApi.getWXAppSupportAPI() : 0;
                    Log.e("MainActivity", "WECHAT_PLUGIN: getWeChatVersion-"+api);
                    result.success(api);
                } else if ("isWeChatInstalled".equals(call.method)) {
                    implemented = true;
                    mainActivity.ensureWxApi();
                    // A null `wxApi` is reported as not installed instead of failing the call.
                    boolean installed = mainActivity.wxApi != null && mainActivity.wxApi.isWXAppInstalled();
                    Log.e("MainActivity", "WECHAT_PLUGIN: isWeChatInstalled-"+installed);
                    result.success(installed);
                } else if ("shareToWeChat".equals(call.method)) {
                    implemented = true;
                    Object args = call.arguments;
                    // Arguments must be a map; anything else, including null, answers
                    // INVALID_ARGS.
                    if (!(args instanceof Map)) {
                        result.error("INVALID_ARGS", "参数类型错误", null);
                    } else {
                        Map params = (Map) args;
                        // Values are cast to String, so a non-String value under any of these keys
                        // throws `ClassCastException` out of this method.
                        String url = (String) params.get("url");
                        String title = (String) params.get("title");
                        String thumbUrl = (String) params.get("coverUrl");
                        String description = (String) params.get("description");
                        // Only the exact string "timeline" selects the timeline scene. A missing
                        // key gives "session", and any other value, such as "favorite", also maps
                        // to the session scene.
                        String scene = (String) params.getOrDefault("scene", "session");
                        // URL and title are required. Cover and description may be null, and a
                        // null description is passed through to the message as is.
                        if (url == null || title == null) {
                            result.error("INVALID_ARGS", "参数错误", null);
                        } else {
                            int wxScene = "timeline".equals(scene) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                            mainActivity.ensureWxApi();
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = title;
                            msg.description = description;
                            if (mainActivity.wxApi == null) {
                                result.error("WX_NOT_INIT", "微信未初始化", null);
                            } else {
                                // The result is parked on the activity rather than answered here.
                                // A pending result already stored is overwritten, so only the
                                // latest share or pay call can be answered.
                                mainActivity.pendingResult = result;
                                // Without a cover URL the request is sent on this thread, with the
                                // current time in milliseconds as the transaction id. With a cover
                                // URL, `WeChatShareTask` gets the cover, message and scene on a
                                // new thread.
                                if (thumbUrl == null || thumbUrl.isEmpty()) {
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.message = msg;
                                    req.scene = wxScene;
                                    req.transaction = String.valueOf(System.currentTimeMillis());
                                    mainActivity.wxApi.sendReq(req);
                                } else {
                                    new Thread(new WeChatShareTask(mainActivity, thumbUrl, msg, wxScene, 0)).start();
                                }
                            }
                        }
                    }
                } else if ("payRequest".equals(call.method)) {
                    implemented = true;
                    Log.e("MainActivity", "WECHAT_PLUGIN: weChatPayRequest");
                    Object args = call.arguments;
                    if (!(args instanceof Map)) {
                        result.error("INVALID_ARGS", "参数类型错误", null);
                    } else {
                        // Pay parameters may come nested under "params" or at the top level. For
                        // example, {"params":{"partner_id":"p",...}} reads the inner map, while
                        // {"partner_id":"p",...} reads the outer one.
                        Map<?, ?> payParams = (Map<?, ?>) args;
                        Object paramsObj = payParams.get("params");
                        Map<?, ?> finalParams = (paramsObj instanceof Map) ? (Map<?, ?>) paramsObj : payParams;
                        String partnerId = (String) finalParams.get("partner_id");
                        String prepayId = (String) finalParams.get("prepay_id");
                        String packageValue = (String) finalParams.get("package_val");
                        String nonceStr = (String) finalParams.get("nonce_str");
                        String timeStamp = (String) finalParams.get("timestamp");
                        String sign = (String) finalParams.get("sign");
                        // All six fields must be present and non-empty; a single missing or empty
                        // value rejects the request with INVALID_ARGS.
                        if (partnerId == null || partnerId.isEmpty() ||
                                prepayId == null || prepayId.isEmpty() ||
                                packageValue == null || packageValue.isEmpty() ||
                                nonceStr == null || nonceStr.isEmpty() ||
                                timeStamp == null || timeStamp.isEmpty() ||
                                sign == null || sign.isEmpty()) {
                            result.error("INVALID_ARGS", "支付参数错误", null);
                        } else {
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = partnerId;
                            req.prepayId = prepayId;
                            req.packageValue = packageValue;
                            req.nonceStr = nonceStr;
                            req.timeStamp = timeStamp;
                            req.sign = sign;
                            // The result is parked before the request is sent, so whatever answers
                            // `pendingResult` later is tied to this payment.
                            mainActivity.pendingResult = result;
                            mainActivity.ensureWxApi();
                            mainActivity.wxApi.sendReq(req);
                        }
                    }
                }
                if (!implemented) {
                    result.notImplemented();
                }
                return;
            }
            // Every `kind` other than 0 and 1 lands here and serves the platform utilities.
            default: {
                Context context = activity;
                if ("userAgent".equals(call.method)) {
                    String ua;
                    try {
                        // If the WebView default user agent throws, the method falls back to the
                        // "http.agent" system property. It returns an empty string when that
                        // property is unset.
                        ua = WebSettings.getDefaultUserAgent(context.getApplicationContext());
                    } catch (Exception e) {
                        Log.e("MainActivity", "APP_PLATFORM userAgent error: " + e.getMessage());
                        ua = System.getProperty("http.agent", "");
                    }
                    result.success(ua);
                } else if ("deviceId".equals(call.method)) {
                    Context ctx = context.getApplicationContext();
                    // Answers null when there is no application context instead of failing the
                    // call.
                    result.success(ctx != null ? DeviceStore.getDeviceId(ctx.getApplicationContext()) : null);
                } else if ("openExternalUrl".equals(call.method)) {
                    Object args = call.arguments;
                    // The argument must be a non-empty String. Null, other types and "" all answer
                    // INVALID_ARGS.
                    if (!(args instanceof String) || ((String) args).isEmpty()) {
                        result.error("INVALID_ARGS", "url不能为空", null);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) args));
                            // The BROWSABLE category limits matches to activities that accept
                            // browser links. NEW_TASK allows starting from a non-activity context.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            result.success(true);
                        } catch (Exception e) {
                            Log.e("MainActivity", "APP_PLATFORM openExternalUrl error: " + e.getMessage());
                            result.success(false);
                        }
                    }
                } else if ("installApk".equals(call.method)) {
                    Object args = call.arguments;
                    if (!(args instanceof String) || ((String) args).isEmpty()) {
                        result.error("INVALID_ARGS", "apk路径不能为空", null);
                    } else {
                        // The argument is taken as a file-system path. Existence is checked first,
                        // so a missing file answers FILE_NOT_FOUND before any permission handling.
                        File apkFile = new File((String) args);
                        if (!apkFile.exists()) {
                            result.error("FILE_NOT_FOUND", "apk文件不存在", null);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
                            try {
                                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                        Uri.parse("package:" + context.getPackageName()));
                                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(settingsIntent);
                            } catch (Exception e) {
                                Log.e("MainActivity", "APP_PLATFORM open install settings error: " + e.getMessage());
                                Intent fallback = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(fallback);
                            }
                            result.success(false);
                        } else {
                            try {
                                // The authority is the package name plus ".fileprovider", e.g.
                                // "com.example.app.fileprovider". A file outside the provider's
                                // configured paths makes `getUriForFile` throw, which is reported
                                // as false.
                                Uri apkUri = FileProvider.getUriForFile(context,
                                        context.getPackageName() + ".fileprovider",
                                        apkFile);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The read grant lets the installer open the content URI, which it
                                // could not read otherwise.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);
                                result.success(true);
                            } catch (Exception e) {
                                Log.e("MainActivity", "APP_PLATFORM installApk error: " + e.getMessage());
                                result.success(false);
                            }
                        }
                    }
                } else {
                    // Any other method name on this channel answers `notImplemented`.
                    result.notImplemented();
                }
                return;
            }
        }
    }
}
