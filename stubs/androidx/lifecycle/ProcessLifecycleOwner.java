/*
 * Stand-in for AndroidX's process lifecycle owner, whose counters the app's delayed-pause task reads:
 * started and resumed activity counts, whether pause and stop were sent, and the registry.
 */
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
