/*
 * Turns the asynchronous connection callback into a blocking handoff. onServiceConnected puts the
 * binder into a queue and takeBinder removes it. takeBinder may run only once per instance, and a
 * second call throws IllegalStateException. Types 0 and 1 wait at most five seconds and return
 * null on timeout; any other type waits until a binder arrives.
 */
package deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class BlockingServiceConnection implements ServiceConnection {
    public final int type;
    /**
     * Set by the first takeBinder call, not by the connection callback.
     */
    public boolean bound;
    /**
     * Type 2 uses a capacity-one queue, so a second connection callback blocks in put until the
     * first binder is taken; the other types are unbounded.
     */
    public final LinkedBlockingQueue binders;

    public BlockingServiceConnection(int type) {
        this.type = type;
        switch (type) {
            case 1:
                this.bound = false;
                this.binders = new LinkedBlockingQueue();
                break;
            case 2:
                this.bound = false;
                this.binders = new LinkedBlockingQueue(1);
                break;
            default:
                this.bound = false;
                this.binders = new LinkedBlockingQueue();
        }

    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        switch (type) {
            case 0:
                try {
                    // An interrupt during put drops that binder without any signal.
                    binders.put(binder);
                } catch (InterruptedException e) {
                }
                break;
            case 1:
                try {
                    binders.put(binder);
                } catch (InterruptedException e) {
                }
                break;
            default:
                try {
                    binders.put(binder);
                } catch (InterruptedException e) {
                }
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Disconnection leaves any queued binder in place, so takeBinder can still return a binder
        // from a connection that has since ended.
        switch (type) {
            case 0:
                this.onServiceGone(name);
                break;
            case 1:
                this.onBindingLost(name);
                break;
            default:
        }

    }

    private void onServiceGone(ComponentName name) {
    }

    private void onBindingLost(ComponentName name) {
    }

    public void onNullBinding(ComponentName name) {
    }

    // Hands out the connected binder once; types 0 and 1 wait at most five seconds
    public final IBinder takeBinder() throws InterruptedException {
        switch (type) {
            case 0:
                if (this.bound) {
                    throw new IllegalStateException();
                } else {
                    this.bound = true;
                    // Returns null when no connection arrived within five seconds, so callers must
                    // handle null.
                    return (IBinder) this.binders.poll(5L, TimeUnit.SECONDS);
                }
            case 1:
                if (this.bound) {
                    throw new IllegalStateException();
                } else {
                    this.bound = true;
                    return (IBinder) this.binders.poll(5L, TimeUnit.SECONDS);
                }
            default:
                if (this.bound) {
                    throw new IllegalStateException();
                } else {
                    this.bound = true;
                    // Blocks with no timeout and throws InterruptedException if the waiting thread
                    // is interrupted.
                    return (IBinder) this.binders.take();
                }
        }
    }
}
