package app.bridge;

/**
 * Tells Dart when an instance it knows was collected; api is the InstanceManagerApi it sends on.
 */
public final class FinalizationListener {
    public final Object api;

    public FinalizationListener(Object api) {
        this.api = api;
    }
}
