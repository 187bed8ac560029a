/*
 * MessageCodec fixed to Object, so one codec can serve any channel message.
 */
package app.plugin;

import messaging.MessageCodec;

public interface ChannelCodec extends MessageCodec<Object> {
}
