package app.webview;

import android.os.Handler;
import android.os.Looper;
import app.bridge.FinalizationListener;
import app.bridge.TaskDispatcher;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

/**
 * Instances that Dart knows by identifier. Every clearInterval ms releaseTask drops the collected
 * ones and tells Dart, until finalizationStopped is set.
 */
public final class InstanceManager {
    public volatile boolean finalizationStopped;
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    public final HashMap<TrackedReference, Long> weakReferencesToIdentifiers = new HashMap<>();
    public final HashMap<Long, Object> strongInstances = new HashMap<>();
    public final HashMap<Long, TrackedReference> weakInstances = new HashMap<>();
    public final FinalizationListener finalizationListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TaskDispatcher releaseTask = new TaskDispatcher(2, this);
    public final long clearInterval;

    public InstanceManager(FinalizationListener finalizationListener, long clearInterval) {
        this.finalizationListener = finalizationListener;
        this.clearInterval = clearInterval;
        handler.postDelayed(releaseTask, clearInterval);
    }

    /** Tracks an instance that Dart created under identifier weakly, and holds it strongly. */
    public void addDartCreatedInstance(Object instance, long identifier) {
        strongInstances.put(identifier, instance);
        TrackedReference reference = new TrackedReference(instance, referenceQueue);
        weakInstances.put(identifier, reference);
        weakReferencesToIdentifiers.put(reference, identifier);
    }
}
