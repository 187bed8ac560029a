/*
 * Stand-in for the Flutter engine, a host program that is not rebuilt here: one end of an
 * in-process messenger pair. The app registers its handlers on the engine; whatever plays the
 * Dart side (the example or a test) uses engine.peer. A message sent on one end reaches the
 * handler registered under the same channel name on the other end, as an object.
 */
package io.flutter.embedding.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import messaging.BinaryMessenger;

public final class FlutterEngine implements BinaryMessenger {
    public final FlutterEngine peer;
    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();

    public FlutterEngine() {
        peer = new FlutterEngine(this);
    }

    private FlutterEngine(FlutterEngine peer) {
        this.peer = peer;
    }

    @Override
    public void send(String channel, Object message, Reply callback) {
        Reply reply = callback != null ? callback : r -> { };
        MessageHandler handler = peer.handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
