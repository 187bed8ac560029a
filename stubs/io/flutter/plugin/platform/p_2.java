/* Stand-in for an obfuscated class of the Flutter engine's platform layer: f sets its flag. */
package io.flutter.plugin.platform;

public class p_2 {
    public boolean flag;

    public void f(boolean value) {
        flag = value;
    }
}
