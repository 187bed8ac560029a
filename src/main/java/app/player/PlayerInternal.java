package app.player;

/** The player's playback side, which sends QueuedMessages. */
public final class PlayerInternal {}
