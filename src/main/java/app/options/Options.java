package app.options;

/** Provider options; the defaults carry no settings. */
public final class Options {}
