/*
 * Binds a channel name to a messenger and codec; send routes each message to the messenger under
 * that name.
 */
package app.channel;

import app.plugin.ChannelCodec;
import messaging.BinaryMessenger;

public final class MessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final ChannelCodec codec;

    public MessageChannel(BinaryMessenger messenger, String name, ChannelCodec codec, Object taskQueue, int flags) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, BinaryMessenger.Reply reply) {
        messenger.send(name, message, reply);
    }
}
