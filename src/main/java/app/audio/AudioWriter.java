package app.audio;

/** Writes audio to output; pendingTime is the written time not yet checked. */
public final class AudioWriter {
    public final AudioComponent output;
    public long pendingTime;

    public AudioWriter(AudioComponent output) {
        this.output = output;
    }
}
