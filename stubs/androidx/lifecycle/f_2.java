/* Stand-in for AndroidX Lifecycle's event enum (obfuscated name): the events called, with target states. */
package androidx.lifecycle;

public enum f_2 {
    ON_PAUSE(n_2.State.STARTED),
    ON_STOP(n_2.State.CREATED);

    public final n_2.State target;

    f_2(n_2.State target) {
        this.target = target;
    }
}
