/* Stand-in for the Flutter engine's loader: holds the engine's native interface. */
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterLoader {
    public final FlutterJNI jni = new FlutterJNI();
}
