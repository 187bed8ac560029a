package app.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;

import java.util.Arrays;

/** What the audio output plays: sorted AudioFormat encodings and the most channels. */
public final class OutputCapabilities {
    /** Without an HDMI sink: 16-bit PCM on up to 8 channels. */
    public static final OutputCapabilities DEFAULT =
            new OutputCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 8);

    public final int[] encodings;
    public final int maxChannelCount;

    public OutputCapabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings.clone();
        Arrays.sort(this.encodings);
        this.maxChannelCount = maxChannelCount;
    }

    /**
     * Reads an HDMI audio plug intent; a null intent or an unplug gives DEFAULT. The plug intent
     * alone decides here: context, attributes and routedDevice are not consulted.
     */
    public static OutputCapabilities fromIntent(
            Context context, Intent intent, Object attributes, Object routedDevice) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return DEFAULT;
        }
        int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
        return new OutputCapabilities(encodings != null ? encodings : DEFAULT.encodings,
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, DEFAULT.maxChannelCount));
    }
}
