package app.player;

/** A message for a player target; markProcessed wakes threads in blockUntilProcessed. */
public final class QueuedMessage {
    public interface Target {
        void handleMessage(int type, Object content) throws PlayerException;
    }

    public final Target target;
    public final int type;
    public final Object content;
    private boolean processed;
    private boolean delivered;

    public QueuedMessage(Target target, int type, Object content) {
        this.target = target;
        this.type = type;
        this.content = content;
    }

    public synchronized void markProcessed(boolean delivered) {
        this.delivered |= delivered;
        processed = true;
        notifyAll();
    }

    /** Waits until the message is processed; returns whether it was delivered. */
    public synchronized boolean blockUntilProcessed() throws InterruptedException {
        while (!processed) {
            wait();
        }
        return delivered;
    }
}
