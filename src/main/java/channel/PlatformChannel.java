/*
 * Gives a named channel three uses: send wraps a method and its arguments in a ChannelCall, the
 * raw setHandler installs a message handler, and the MethodHandler form adapts method calls. That
 * adapter fixes the reply shapes ReplyHandler reads: a one-item list, a three-item list or null.
 */
package channel;

import app.plugin.MethodHandler;
import callresult.ChannelResult;
import java.util.Arrays;
import java.util.Collections;
import messaging.BinaryMessenger;
import messaging.MessageCodec;
import methodcall.ChannelCall;

/**
 * A named channel on a messenger: send invokes a Dart method, setHandler installs a raw message
 * handler, and a MethodHandler answers the method calls Dart sends.
 */
public final class PlatformChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec<Object> codec;

    public PlatformChannel(BinaryMessenger messenger, String name, MessageCodec<Object> codec, Object taskQueue, int flags) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(String method, Object arguments, Object callback) {
        // The callback is cast to Reply; any other non-null type throws ClassCastException.
        messenger.send(name, new ChannelCall(method, arguments), (BinaryMessenger.Reply) callback);
    }

    public void setHandler(BinaryMessenger.MessageHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void setHandler(MethodHandler handler) {
        // A null handler clears the channel's handler. Otherwise each incoming message is cast to
        // ChannelCall and answered through the adapter below.
        setHandler(handler == null ? null : (BinaryMessenger.MessageHandler) (message, reply) ->
                handler.onMethodCall((ChannelCall) message, new ChannelResult() {
                    public void success(Object result) {
                        // success("x") replies ["x"]; a null result still gives a one-item list.
                        reply.reply(Collections.singletonList(result));
                    }

                    public void error(String code, String message, Object details) {
                        // Three items, in the order ReplyHandler reads as code then message.
                        reply.reply(Arrays.asList(code, message, details));
                    }

                    public void notImplemented() {
                        // A null reply is the same answer a receiver gets when no handler
                        // answered.
                        reply.reply(null);
                    }
                }));
    }
}
