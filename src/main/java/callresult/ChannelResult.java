/*
 * Adds an error answer to CallResult; PlatformChannel sends it as the list [code, message,
 * details].
 */
package callresult;

import app.reply.CallResult;

public interface ChannelResult extends CallResult {
    void error(String code, String message, Object details);
}
