package app.webview;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** A weak reference to an instance the InstanceManager tracks, queued once it is collected. */
public final class TrackedReference extends WeakReference<Object> {
    public TrackedReference(Object referent, ReferenceQueue<Object> queue) {
        super(referent, queue);
    }
}
