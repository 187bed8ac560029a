/*
 * Answers one method call by reporting its outcome through result.
 */
package app.plugin;

import app.invocation.MethodInvocation;
import app.reply.CallResult;

public interface MethodHandler {
    void onMethodCall(MethodInvocation call, CallResult result);
}
