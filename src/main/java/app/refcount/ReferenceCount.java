package app.refcount;

/** Counts holders; listener hears when the last one is released. */
public final class ReferenceCount {
    public interface Listener {
        void onReleased();
    }

    public int count;
    public final Listener listener;

    public ReferenceCount(int count, Listener listener) {
        this.count = count;
        this.listener = listener;
    }
}
