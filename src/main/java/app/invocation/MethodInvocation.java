/*
 * Names the method a call invokes; ChannelCall extends it with arguments.
 */
package app.invocation;

public class MethodInvocation {
    public final String method;

    public MethodInvocation(String method) {
        this.method = method;
    }
}
