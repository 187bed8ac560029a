/*
 * Checked exception carrying a message; Target.handleMessage may throw it.
 */
package app.player;

public final class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
