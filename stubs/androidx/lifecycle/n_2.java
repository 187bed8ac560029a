/* Stand-in for AndroidX Lifecycle's registry (obfuscated name): keeps the state, c(event) moves it. */
package androidx.lifecycle;

public class n_2 {
    public enum State { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

    public State state = State.RESUMED;

    public void c(f_2 event) {
        state = event.target;
    }
}
