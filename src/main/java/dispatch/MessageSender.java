package dispatch;

import android.content.Context;
import android.os.Handler;

/** Same as EventDispatcher, under the name other callers use. */
public final class MessageSender {
    private MessageSender() {
    }

    public static void send(Context context, int what, Handler.Callback callback, Object obj) {
        EventDispatcher.send(context, what, callback, obj);
    }
}
