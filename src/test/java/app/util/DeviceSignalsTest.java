/*
 * Checks three device-facing pieces under Robolectric: a network-type monitor driven by
 * connectivity broadcasts, an HDMI audio capability receiver driven by plug broadcasts, and a
 * provider that builds objects by an integer kind. Broadcasts are delivered only when the main
 * looper is idled, so the helpers idle right after sending. Shadow system services hold the
 * network and telephony state that the code under test reads.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import app.audio.CapabilitiesReceiver;
import app.audio.OutputCapabilities;
import app.bandwidth.BandwidthEstimator;
import app.bridge.PluginProvider;
import app.config.ProviderConfig;
import app.store.ContextStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceSignalsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric queues broadcast delivery on the main looper; idling it runs the receivers
     * before this returns, so callers can assert on their effects straight away.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the active network, or none when not connected, then builds a fresh monitor before the
     * broadcast so no earlier monitor's state is read. The result is the monitor's networkType
     * after it handles CONNECTIVITY_ACTION: a connected TYPE_WIFI network gives 2, and no network
     * gives 1.
     */
    private int typeWith(int type, int subtype, boolean connected) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                        true, NetworkInfo.State.CONNECTED)
                : null);
        NetworkTypeMonitor monitor = new NetworkTypeMonitor(app);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return monitor.networkType;
    }

    @Test
    public void networkTypeFollowsConnectivity() {
        assertEquals(2, typeWith(ConnectivityManager.TYPE_WIFI, 0, true));
        assertEquals(1, typeWith(0, 0, false));
        // The display info stays in the shadow TelephonyManager, so the following mobile lookup
        // sees LTE with the NR non-standalone override and is expected to give 10.
        shadowOf(app.getSystemService(TelephonyManager.class)).setTelephonyDisplayInfo(
                ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
        assertEquals(10, typeWith(ConnectivityManager.TYPE_MOBILE, 13, true));
    }

    private static Intent plug(int state) {
        return new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, state)
                .putExtra(AudioManager.EXTRA_ENCODINGS,
                        new int[] {AudioFormat.ENCODING_AC3, AudioFormat.ENCODING_PCM_16BIT})
                .putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 6);
    }

    @Test
    public void hdmiPlugsReachCapabilities() {
        // The sticky broadcast goes out before the receiver exists, so the receiver can only learn
        // of it when it registers.
        app.sendStickyBroadcast(plug(1));
        List<OutputCapabilities> seen = new ArrayList<>();
        CapabilitiesReceiver receiver = new CapabilitiesReceiver(app) {
            @Override
            public void onCapabilitiesChanged(OutputCapabilities capabilities) {
                seen.add(capabilities);
                super.onCapabilitiesChanged(capabilities);
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reaches the override at start, yet the field already holds six channels: the
        // initial sticky state is taken in directly, and only later plugs go through
        // onCapabilitiesChanged.
        assertTrue(seen.isEmpty());
        assertEquals(6, receiver.capabilities.maxChannelCount);
        broadcast(plug(1));
        // The encodings arrive with PCM 16-bit first, the reverse of their order in the intent
        // extra.
        assertArrayEquals(new int[] {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_AC3},
                seen.get(0).encodings);
        assertEquals(6, seen.get(0).maxChannelCount);
        broadcast(plug(0));
        // Unplugging with state 0 restores the shared DEFAULT instance itself, not an equal copy.
        assertSame(OutputCapabilities.DEFAULT, receiver.capabilities);
    }

    @Test
    public void providerKinds() {
        Object config = new PluginProvider(app, 1).get();
        assertTrue(config instanceof ProviderConfig);
        assertNotSame(config, new PluginProvider(app, 1).get());
        assertSame(app, ((ContextStore) new PluginProvider(app, 2).get()).context);

        // Kind 0 keeps one estimator in a static field, and clearing it first makes this test's
        // first context the one stored. A second provider with a different wrapper gets the same
        // estimator back, and its context stays the first wrapper.
        BandwidthEstimator.instance = null;
        Context first = new ContextWrapper(app);
        Object estimator = new PluginProvider(first, 0).get();
        assertSame(estimator, new PluginProvider(new ContextWrapper(app), 0).get());
        assertSame(first, ((BandwidthEstimator) estimator).context);
    }
}
