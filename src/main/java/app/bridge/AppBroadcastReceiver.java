package app.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.audio.CapabilitiesReceiver;
import app.audio.OutputCapabilities;
import app.plugin.ResultSink;
import app.util.DeviceInfo;
import app.util.DisplayInfoCallback;
import app.util.NetworkTypeMonitor;

import com.ls.yinshu_app.MainActivity;

import java.util.HashMap;

/**
 * kind selects the handler, and target must be the type that handler casts it to.
 */
public final class AppBroadcastReceiver extends BroadcastReceiver {
  public final int kind;
  public final Object target;

  public AppBroadcastReceiver(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    switch (kind) {
      case 0:
        {
            // A null intent is ignored. success is true only when pay_result is exactly "success".
            // The event is dropped if no sink is attached.
            if (intent != null) {
            Log.e("MainActivity", "WECHAT_PLUGIN wxPayReceiver");
            String result = intent.getStringExtra("pay_result");
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "pay");
            map.put("result", result);
            map.put("success", "success".equals(result));
            MainActivity activity = (MainActivity) this.target;
            ResultSink sink = activity.eventSink;
            if (sink != null) {
                sink.success(map);
            }
            }
          return;
        }
      case 1:
        {
            NetworkTypeMonitor monitor = (NetworkTypeMonitor) this.target;
            // Stays 0 when there is no ConnectivityManager or reading the active network throws
            // SecurityException.
            int networkType = 0;
            ConnectivityManager cm =
              (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
            NetworkInfo info = null;
            boolean succeeded = true;
            try {
                info = cm.getActiveNetworkInfo();
            } catch (SecurityException se) {
                // without permission the type stays unknown
                succeeded = false;
            }
            if (succeeded) {
                if (info == null || !info.isConnected()) {
                    networkType = 0x1;
                } else {
                    switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = 0x2;
                        break;
                    case ConnectivityManager.TYPE_WIMAX:
                        networkType = 0x5;
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        networkType = 0x7;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        // Subtypes are TelephonyManager network types. 20 is mapped only on API
                        // 29+; below that the type stays 0.
                        switch (info.getSubtype()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                        case 16:
                            networkType = 0x3;
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                        case 17:
                            networkType = 0x4;
                            break;
                        case 13:
                            networkType = 0x5;
                            break;
                        case 18:
                            networkType = 0x2;
                            break;
                        case 20:
                            if (DeviceInfo.sdkInt >= 29) {
                            networkType = 0x9;
                            }
                            break;
                        default:
                            networkType = 0x6;
                            break;
                        }
                        break;
                    default:
                        networkType = 0x8;
                        break;
                    }
                }
            }
            }
            // On API 31+, type 0x5 is not reported from here unless registering the display-info
            // callback throws. In that case 0x5 is reported directly.
            if (DeviceInfo.sdkInt >= 31 && networkType == 0x5) {
            try {
                TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                DisplayInfoCallback callback = new DisplayInfoCallback(monitor);
                tm.registerTelephonyCallback(context.getMainExecutor(), callback);
                tm.unregisterTelephonyCallback(callback);
            } catch (RuntimeException exception) {
                NetworkTypeMonitor.updateNetworkType(0x5, monitor);
            }
            } else {
            NetworkTypeMonitor.updateNetworkType(networkType, monitor);
            }
          return;
        }
      default:
        {
          // Skips the sticky broadcast replayed at registration, so only real changes are
          // forwarded.
          if (!isInitialStickyBroadcast()) {
            CapabilitiesReceiver receiver = (CapabilitiesReceiver) target;
            receiver.onCapabilitiesChanged(
                OutputCapabilities.fromIntent(
                    context, intent, receiver.attributes, receiver.routedDevice));
          }
          return;
        }
    }
  }
}
