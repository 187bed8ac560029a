package app.audio;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.bridge.AppBroadcastReceiver;

/**
 * Follows HDMI audio plugs. The sticky plug intent is read at registration, so its replay is not
 * forwarded again.
 */
public class CapabilitiesReceiver {
    public Object attributes;
    public Object routedDevice;
    public OutputCapabilities capabilities;

    public CapabilitiesReceiver(Context context) {
        capabilities = OutputCapabilities.fromIntent(context,
                context.registerReceiver(new AppBroadcastReceiver(2, this),
                        new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)),
                attributes, routedDevice);
    }

    public void onCapabilitiesChanged(OutputCapabilities capabilities) {
        this.capabilities = capabilities;
    }
}
