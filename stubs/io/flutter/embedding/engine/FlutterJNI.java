/* Stand-in for the Flutter engine's native interface: records the font manager prefetch. */
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean fontManagerPrefetched;

    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }
}
