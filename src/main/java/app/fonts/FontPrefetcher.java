package app.fonts;

import io.flutter.embedding.engine.loader.FlutterLoader;

/** Has the engine load its default font manager ahead of first use. */
public final class FontPrefetcher {
    public final FlutterLoader loader;

    public FontPrefetcher(FlutterLoader loader) {
        this.loader = loader;
    }
}
