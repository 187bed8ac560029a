package messaging;

/**
 * Carries messages between the app and Dart by channel name. A message is an object; a method
 * call is a ChannelCall, and its reply is a one-item list for success, a three-item list (code,
 * message, details) for an error, or null when the method is not implemented.
 */
public interface BinaryMessenger {
    interface Reply {
        void reply(Object reply);
    }

    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    void send(String channel, Object message, Reply callback);

    void setMessageHandler(String channel, MessageHandler handler);
}
