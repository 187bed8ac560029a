package app.analytics;

/** What an event reports, by id. */
public final class EventAction {
    public final int id;

    public EventAction(int id) {
        this.id = id;
    }
}
