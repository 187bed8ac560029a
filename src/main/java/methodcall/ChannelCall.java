/*
 * A channel method call: MethodInvocation holds the method name, and arguments are kept exactly as
 * passed.
 */
package methodcall;

import app.invocation.MethodInvocation;

public final class ChannelCall extends MethodInvocation {
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        super(method);
        this.arguments = arguments;
    }
}
