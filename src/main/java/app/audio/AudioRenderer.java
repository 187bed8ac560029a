package app.audio;

public final class AudioRenderer {
    /** Set when the audio sink should be reset before the next write. */
    public volatile boolean resetRequested;
}
