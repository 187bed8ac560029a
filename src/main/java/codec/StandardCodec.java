/*
 * Carries an int kind as a ChannelCodec; MainActivity creates every platform channel with kind 0.
 */
package codec;

import app.plugin.ChannelCodec;

public final class StandardCodec implements ChannelCodec {
    public final int kind;

    public StandardCodec(int kind) {
        this.kind = kind;
    }
}
