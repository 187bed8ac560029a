/*
 * Handles broadcasts through one of three branches chosen by the kind passed at construction, with
 * target holding the object that branch needs. Kind 0 turns a payment-result intent into a map and
 * pushes it to the activity's event sink. Kind 1 sorts the active connection into an integer
 * network type and reports it to a NetworkTypeMonitor. Every other kind forwards rebuilt audio
 * output capabilities to a CapabilitiesReceiver. The receiver keeps no state between broadcasts
 * beyond its two final fields.
 */
package app.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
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

public final class AppBroadcastReceiver extends BroadcastReceiver {
  /**
   * Picks the branch in onReceive: 0, 1, or any other value. It also fixes which type target must
   * have, because each branch casts target without a check.
   */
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
            // A null intent is ignored, so no event reaches the sink.
            if (intent != null) {
            Log.e("MainActivity", "WECHAT_PLUGIN wxPayReceiver");
            String result = intent.getStringExtra("pay_result");
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "pay");
            map.put("result", result);
            // success is true only for an exact, case-sensitive "success". A missing extra gives a
            // null result and false.
            map.put("success", "success".equals(result));
            MainActivity activity = (MainActivity) this.target;
            ResultSink sink = activity.eventSink;
            // With no sink attached, the event is dropped rather than queued.
            if (sink != null) {
                sink.success(map);
            }
            }
          return;
        }
      case 1:
        {
            NetworkTypeMonitor monitor = (NetworkTypeMonitor) this.target;
            // Stays 0 if the connectivity service is unavailable or if reading the active network
            // throws SecurityException.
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
                // No active network, or one that is not connected, yields 0x1.
                if (info == null || !info.isConnected()) {
                    networkType = 0x1;
                } else {
                    switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = 0x2;
                        break;
                    // WiMAX reports the same code, 0x5, that an LTE subtype gets below.
                    case ConnectivityManager.TYPE_WIMAX:
                        networkType = 0x5;
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        networkType = 0x7;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    // Mobile types are split by radio subtype. For example, an HSPA+ subtype gives
                    // 0x4 and LTE gives 0x5.
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        // NR is mapped only on API 29+; below that the type stays 0.
                        switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            networkType = 0x3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            networkType = 0x4;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = 0x5;
                            break;
                        // The IWLAN subtype reports the same code as a Wi-Fi connection.
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            networkType = 0x2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            if (DeviceInfo.sdkInt >= Build.VERSION_CODES.Q) {
                            networkType = 0x9;
                            }
                            break;
                        // Any mobile subtype not listed here gets 0x6.
                        default:
                            networkType = 0x6;
                            break;
                        }
                        break;
                    // Every other connection type, such as Bluetooth or VPN, gives 0x8.
                    default:
                        networkType = 0x8;
                        break;
                    }
                }
            }
            }
            // On API 31 and later, a 0x5 result is not reported here. Instead, a
            // DisplayInfoCallback holding the monitor is registered on the main executor and then
            // unregistered right away. For example, LTE on API 33 takes this path, while LTE on
            // API 30 goes straight to updateNetworkType(0x5).
            if (DeviceInfo.sdkInt >= Build.VERSION_CODES.S && networkType == 0x5) {
            try {
                TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                DisplayInfoCallback callback = new DisplayInfoCallback(monitor);
                tm.registerTelephonyCallback(context.getMainExecutor(), callback);
                tm.unregisterTelephonyCallback(callback);
            } catch (RuntimeException exception) {
                // Any runtime failure here, including a SecurityException from registration or a
                // null TelephonyManager, falls back to reporting the unrefined 0x5.
                NetworkTypeMonitor.updateNetworkType(0x5, monitor);
            }
            } else {
            // All other results, including the default 0, are reported at once.
            NetworkTypeMonitor.updateNetworkType(networkType, monitor);
            }
          return;
        }
      default:
        {
          // The sticky broadcast replayed at registration is skipped, so only later changes reach
          // the receiver.
          if (!isInitialStickyBroadcast()) {
            CapabilitiesReceiver receiver = (CapabilitiesReceiver) target;
            // Capabilities are rebuilt from the intent using the receiver's own attributes and
            // routed device.
            receiver.onCapabilitiesChanged(
                OutputCapabilities.fromIntent(
                    context, intent, receiver.attributes, receiver.routedDevice));
          }
          return;
        }
    }
  }
}
