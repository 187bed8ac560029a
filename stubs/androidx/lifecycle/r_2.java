/*
 * Stand-in for AndroidX's process lifecycle owner (obfuscated name): a started and b resumed
 * activity counts, c pause sent, d stop sent, f the registry.
 */
package androidx.lifecycle;

public class r_2 {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public final n_2 f = new n_2();
}
