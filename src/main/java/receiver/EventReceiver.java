/*
 * Turns five init event codes into JSON records in the analytics store and returns false for any
 * other code, which leaves that code unhandled. A JSONObject payload is copied, and any other
 * non-null payload goes under "value". Every record gets "ts", and only the two launch packets
 * also carry the install's device id and channel. Any failure while building or saving is passed
 * to ErrorReporter, and the event still counts as handled.
 */
package receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import config.SdkConfigure;
import deviceid.AnalyticsManager;
import deviceid.SdkConfig;
import errors.ErrorReporter;
import org.json.JSONObject;
import storage.DeviceStore;

/**
 * Handles the init events and records each in the local analytics store (type = event code):
 * 32800 init started, 32792 privacy grant result, 32793 compliance report, 32781 first-run
 * ("zero") packet, 32791 launch packet of a later run.
 */
public final class EventReceiver {
    private static EventReceiver instance;
    private final Context context;
    public final Handler.Callback callback = this::handle;

    private EventReceiver(Context context) {
        this.context = context;
    }

    /** One instance per application context. */
    public static synchronized EventReceiver getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Only one instance is kept: a call with a different application context replaces it.
        if (instance == null || instance.context != app) {
            instance = new EventReceiver(app);
        }
        return instance;
    }

    private boolean handle(Message msg) {
        switch (msg.what) {
            case 32800:
            case 32792:
            case 32793:
            case 32781:
            case 32791:
                break;
            default:
                return false;
        }
        try {
            // Round-tripping through toString makes a new object, so the puts below never change
            // the caller's JSONObject. For example, obj "granted" with code 32792 is saved as
            // {"value":"granted","ts":...} under type 32792.
            JSONObject body = msg.obj instanceof JSONObject
                    ? new JSONObject(msg.obj.toString()) : new JSONObject();
            if (msg.obj != null && !(msg.obj instanceof JSONObject)) {
                body.put("value", msg.obj);
            }
            body.put("ts", System.currentTimeMillis());
            if (msg.what == 32781 || msg.what == 32791) {
                body.put("id", DeviceStore.getDeviceId(context));
                body.put("channel", SdkConfigure.channel);
            }
            AnalyticsManager.getInstance(context).saveRecords(SdkConfig.instance.currentKey(), body, msg.what);
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }
        return true;
    }
}
