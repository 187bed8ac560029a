package app.webview;

import java.util.List;
import messaging.BinaryMessenger;

/**
 * Dart's answer to a message. Kind 0, the only kind, answers removeStrongReference: a one-item
 * list is success, [code, message, details] an error, null means no Dart handler answered.
 */
public final class ReplyHandler implements BinaryMessenger.Reply {
    public final int kind;
    public final RemovalCallback callback;

    public ReplyHandler(int kind, RemovalCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List)) {
            callback.onResult("no answer on the channel");
        } else {
            List<?> list = (List<?>) reply;
            callback.onResult(list.size() > 1 ? list.get(0) + ": " + list.get(1) : null);
        }
    }
}
