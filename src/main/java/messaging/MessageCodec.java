package messaging;

/**
 * The messenger carries objects as they are, so a codec only names the encoding a channel uses.
 */
public interface MessageCodec<T> {
}
