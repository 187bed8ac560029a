package app.audio;

/** A part of the audio pipeline and the renderer that owns it. */
public final class AudioComponent {
    public final Object owner;

    public AudioComponent(Object owner) {
        this.owner = owner;
    }
}
