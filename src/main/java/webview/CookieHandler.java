package webview;

import android.util.Log;
import android.webkit.WebView;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import messaging.BinaryMessenger;

/**
 * Answers one cookie channel. The message is a list: instance [identifier], setCookie
 * [identifier, url, value], removeAllCookies [identifier], setAcceptThirdPartyCookies
 * [identifier, webView, accept]. The reply is [result], or [code, message, details] when the
 * call throws.
 */
public final class CookieHandler implements BinaryMessenger.MessageHandler {
    public final CookieManagerApi api;
    public final int kind;

    public CookieHandler(CookieManagerApi api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public void onMessage(Object message, BinaryMessenger.Reply reply) {
        try {
            List<?> args = (List<?>) message;
            long identifier = ((Number) args.get(0)).longValue();
            switch (kind) {
                case 0:
                    api.instance(identifier);
                    break;
                case 1:
                    api.setCookie(identifier, (String) args.get(1), (String) args.get(2));
                    break;
                case 2:
                    // answered once the cookies are gone, with whether any were removed
                    api.removeAllCookies(identifier, removed -> reply.reply(Collections.singletonList(removed)));
                    return;
                default:
                    api.setAcceptThirdPartyCookies(identifier, (WebView) args.get(1), (Boolean) args.get(2));
            }
            reply.reply(Collections.singletonList(null));
        } catch (RuntimeException e) {
            reply.reply(Arrays.asList(e.getClass().getSimpleName(), e.getMessage(), Log.getStackTraceString(e)));
        }
    }
}
