package callhandler;

import app.invocation.MethodInvocation;
import app.plugin.MethodHandler;
import app.reply.CallResult;
import callresult.ChannelResult;
import methodcall.ChannelCall;

/**
 * A MethodHandler that reads the call's arguments and may answer with an error.
 */
public interface ChannelHandler extends MethodHandler {
    void onMethodCall(ChannelCall call, ChannelResult result);

    @Override
    default void onMethodCall(MethodInvocation call, CallResult result) {
        onMethodCall((ChannelCall) call, (ChannelResult) result);
    }
}
