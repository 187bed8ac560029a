/*
 * Answer to a method call: success with a result, or notImplemented. ChannelResult adds error.
 */
package app.reply;

public interface CallResult {
    void success(Object result);

    void notImplemented();
}
